/*
 * Shares one LRU cache of decoded asset images across the app. getThumbnail answers from the cache
 * or starts the caller's ThumbnailTask, which fills the cache when it completes.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One loader for the app: an in-memory cache of the asset images that ThumbnailTask decodes.
 */
public class ThumbnailLoader {

    private static ThumbnailLoader instance;

    /**
     * Asset path to decoded image, sized in kilobytes up to an eighth of the heap.
     */
    final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /**
     * The cached image, or null after starting the task that decodes it.
     */
    public BitmapDrawable getThumbnail(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // The caller must pass a fresh task on each call, since an AsyncTask runs only once.
            task.execute();
        }
        return drawable;
    }
}
