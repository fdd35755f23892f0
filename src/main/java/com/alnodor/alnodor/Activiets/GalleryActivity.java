/*
 * Builds a PagerAdapter over the URL list from the intent, and Picasso loads each page's image
 * into a fresh ImageView. The pager then jumps to the requested start position, or to the first
 * page when none is given.
 */
package com.alnodor.alnodor.Activiets;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnodor.alnodor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the image URLs of "ImageList" full screen, one per page, starting at "selected_image_position".
 */
public class GalleryActivity extends AppCompatActivity {
    ViewPager galleryPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The list is final so the anonymous adapter can capture it; the intent must carry it,
        // since getCount calls size() on it.
        final ArrayList<String> images = getIntent().getStringArrayListExtra("ImageList");
        galleryPager = findViewById(R.id.gallery_pager);
        galleryPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so an identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryActivity.this);
                Picasso.with(GalleryActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instantiateItem added, so the container holds only the
                // pages the ViewPager keeps alive.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index falls within its count; with an extra of 3 and five
        // images, the fourth image shows first.
        galleryPager.setCurrentItem(getIntent().getIntExtra("selected_image_position", 0));
    }
}
