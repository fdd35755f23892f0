/*
 * Lazily creates one Volley ImageLoader on the request queue from ChaleetsSingleTon, and every
 * later call gets that same loader back.
 */
package com.alnodor.alnodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

/**
 * One shared Volley ImageLoader for the NetworkImageViews, on ChaleetsSingleTon's queue, keeping the
 * last images shown in memory.
 */
public class ConnectionManager {

    private static ImageLoader imageLoader;

    /**
     * synchronized so that two threads calling for the first time at once cannot each build a
     * loader.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(ChaleetsSingleTon.getKInstance(context).getRequestQueue(),
                    new ImageLoader.ImageCache() {
                        // This LruCache does not override sizeOf, so it counts entries: it holds
                        // 30 bitmaps whatever their byte size, and adding a 31st evicts the least
                        // recently used one.
                        private final LruCache<String, Bitmap> cache = new LruCache<>(30);

                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return imageLoader;
    }
}
