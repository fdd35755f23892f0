package com.alnodor.alnodor.Activiets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A screen that takes a photo from the camera or the gallery and hands it to onImageReady as a JPEG
 * file in the cache, cropped to the picker's aspect and no larger than its max dimension.
 */
public abstract class PicPickerActivity extends AppCompatActivity {

    // Own request codes, apart from the subclasses' (97, 98, 99, 2020).
    private static final int CAMERA_REQUEST = 7101, GALLERY_REQUEST = 7102;
    /**
     * The defaults are a square aspect with no size limit. A later pick uses whatever values are
     * set when its result arrives.
     */
    private int aspectX = 1, aspectY = 1, maxDimen = Integer.MAX_VALUE;
    /**
     * Each capture or pick call overwrites these, so the result uses the last request's code and
     * crop.
     */
    private int pickerCode;
    private boolean crop;

    public abstract void onImageReady(int code, File image);

    public void setPickerAspects(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void setPickerMaxDimen(int px) {
        maxDimen = px;
    }

    /** Takes a photo; code comes back to onImageReady; crop cuts it to the picker's aspect. */
    public void captureFromCamera(int code, boolean crop) {
        pickerCode = code;
        this.crop = crop;
        // With no output uri, the camera app returns only a small bitmap in the "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    /** Picks an image from the gallery; code comes back to onImageReady; crop cuts it to the picker's aspect. */
    public void pickFromGallery(int code, boolean crop) {
        pickerCode = code;
        this.crop = crop;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are left to the subclasses.
        if (resultCode != RESULT_OK || (requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST)) {
            return;
        }
        try {
            Bitmap picked;
            if (requestCode == CAMERA_REQUEST) {
                picked = (Bitmap) data.getExtras().get("data");
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                picked = BitmapFactory.decodeStream(in);
                in.close();
            }
            int width = picked.getWidth(), height = picked.getHeight();
            if (crop) {
                // Centre-crops to aspectX:aspectY by trimming the longer side. For example,
                // 1200x800 at 1:1 becomes 800x800 taken from offset (200, 0).
                if (width * aspectY > height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            // Never enlarges. For example, maxDimen 400 on an 800x800 crop gives a scale of 0.5
            // and a 400x400 image.
            float scale = Math.min(1f, (float) maxDimen / Math.max(width, height));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap image = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2,
                    (picked.getHeight() - height) / 2, width, height, matrix, true);
            // The timestamp gives each pick its own cache file.
            File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            onImageReady(pickerCode, file);
        } catch (IOException e) {
            Toast.makeText(this, "تعذر قراءة الصورة", Toast.LENGTH_SHORT).show();
        }
    }
}
