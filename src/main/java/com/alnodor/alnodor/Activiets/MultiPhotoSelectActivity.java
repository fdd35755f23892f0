/*
 * Queries the media store for image file paths, newest first, and shows them in a grid with a
 * checkbox on each. A tap toggles an image's selection, up to a cap of ten. The photos load at
 * start when permission is already held, or in the permission callback once it is granted. The
 * chosen paths are kept in tap order and handed back as the "photos" extra when donePhotos is
 * called.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnodor.alnodor.R;
import com.alnodor.alnodor.Uitility.Utility;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images; the user checks up to 10 and gets back "photos", their file paths in
 * the order chosen.
 */
public class MultiPhotoSelectActivity extends AppCompatActivity {
    private static final int MAX_PHOTOS = 10;
    GridView gridPhotos;
    /**
     * Every image path in grid order; grid positions index this list.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Chosen paths in the order they were tapped; the tap handler never lets this grow past
     * MAX_PHOTOS.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_select);

        gridPhotos = findViewById(R.id.grid_photos);
        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // remove() returns true when the path was already chosen, so one call both tests
                // and unselects it; only paths not yet chosen reach the cap check.
                if (!selectedPhotos.remove(path)) {
                    // With ten already chosen, an eleventh tap only shows a toast, and the
                    // checkbox is set back to unchecked below.
                    if (selectedPhotos.size() == MAX_PHOTOS) {
                        Toast.makeText(MultiPhotoSelectActivity.this, "يمكنك اختيار 10 صور بحد اقصي", Toast.LENGTH_SHORT).show();
                    } else {
                        selectedPhotos.add(path);
                    }
                }
                ((CheckBox) view.findViewById(R.id.chk_multi_photo)).setChecked(selectedPhotos.contains(path));
            }
        });
        // When this returns false, the photos load only from onRequestPermissionsResult.
        if (Utility.checkPermission(this)) {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and any request code is accepted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    public void donePhotos(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("photos", selectedPhotos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            photos.add(cursor.getString(0));
        }
        cursor.close();
        gridPhotos.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled row views keep their old children, so the image and the checkbox state
                // are set again for every position.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.multi_photo_item, parent, false);
                }
                String path = photos.get(position);
                Glide.with(MultiPhotoSelectActivity.this)
                        .load(new File(path))
                        .centerCrop()
                        .into((ImageView) view.findViewById(R.id.img_multi_photo));
                ((CheckBox) view.findViewById(R.id.chk_multi_photo)).setChecked(selectedPhotos.contains(path));
                return view;
            }
        });
    }
}
