/*
 * The constructor used decides where the bitmap goes: the view, a PNG file, or only the listener,
 * since each constructor sets at most one of imageView and file. doInBackground downloads and
 * optionally saves off the main thread, then onPostExecute delivers the result on the main thread.
 */
package de.velravik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import timber.log.Timber;

/**
 * Loads an image from a URL (execute(url)) in the background; the bitmap, null on failure, goes
 * into the image view or the file (PNG), and to the listener.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    public interface DownloadImageTaskListener {
        void finished(Bitmap result);
    }

    private ImageView imageView;
    private File file;
    private final DownloadImageTaskListener listener;

    public DownloadImageTask(DownloadImageTaskListener listener) {
        this.listener = listener;
    }

    public DownloadImageTask(ImageView imageView, DownloadImageTaskListener listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    public DownloadImageTask(File file, DownloadImageTaskListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL passed to execute() is used.
        try (InputStream in = new URL(urls[0]).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Writing happens only for a decoded bitmap. An exception while saving is caught
            // below, so the caller gets null even though decoding succeeded.
            if (file != null && bitmap != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            Timber.w(e, "DownloadImageTask %s", urls[0]);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (imageView != null && result != null)
            imageView.setImageBitmap(result);
        // The listener is told even on failure, with null.
        if (listener != null)
            listener.finished(result);
    }
}
