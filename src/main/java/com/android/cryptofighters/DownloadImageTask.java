/*
 * Downloads a bitmap from a URL on a background thread and shows it in the ImageView passed to the
 * constructor. doInBackground fetches and decodes the first parameter, then onPostExecute hands
 * the result to the view on the main thread.
 */
package com.android.cryptofighters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownloadImageTask  extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Only params[0] is used. Any exception, such as a bad URL or an I/O failure, is printed and
     * null is returned, and decodeStream also gives null for data it can't decode.
     */
    protected Bitmap downloadBitmap(String... params) {
        String url = params[0];
        Bitmap bitmap = null;
        try {
            java.net.URL imageUrl = new java.net.URL(url);
            bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }
    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
    /**
     * result may be null when the download or decoding failed.
     */
    protected void showBitmap(Bitmap result) {
        imageView.setImageBitmap(result);
    }
}
