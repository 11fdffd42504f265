/*
 * Loads one asset with BitmapFactory on a worker thread; onPostExecute then caches the result and
 * updates the view under the tag check.
 */
package com.mivorio.dev623845.app855940;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into ThumbnailLoader's cache. The image is set on
 * the view only while the view's tag still holds the asset path, so a view rebound to another
 * photo keeps the newer one.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = imageView.getContext().getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Undecodable data makes decodeStream return null, which is passed on rather than
                // wrapped; the view's resources set the drawable's density.
                return bitmap == null ? null : new BitmapDrawable(imageView.getResources(), bitmap);
            } finally {
                // The finally closes the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A failed read or decode caches nothing, so a later getThumbnail call tries again.
        if (drawable == null) {
            return;
        }
        // The cache is filled even when the view has moved on, as IndexTest checks.
        ThumbnailLoader.getInstance(imageView.getContext()).cache.put(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
