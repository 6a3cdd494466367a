/*
 * Fetches and decodes the image off the main thread in doInBackground, then sets it on the view in
 * onPostExecute on the main thread.
 */
package de.velravik.maptrip.tbsearch.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

/**
 * Loads the image at url in the background and shows it in imageView.
 */
public class ImageLoader extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final ImageView imageView;

    public ImageLoader(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
