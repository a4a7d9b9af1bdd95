/*
 * Prints an image from a URL through the support library's PrintHelper. Picasso downloads the
 * bitmap on an AsyncTask's background thread, and onPostExecute hands it to printBitmap, scaled to
 * fit the page.
 */
package com.hp.link.printing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.print.PrintHelper;

import com.hp.link.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ImageNativePrinter implements NativePrinter
{

    @Override public void printUrl(final Activity activity, final String url, final Listener listener)
    {
        final PrintHelper photoPrinter = new PrintHelper(activity);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        new AsyncTask<String, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    // A failed download reports onError from this background thread and returns
                    // null, which onPostExecute treats as already handled.
                    bitmap = Picasso.with(activity).load(url).get();
                } catch (IOException e) {
                    listener.onError(e);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The error has already been reported in doInBackground
                if (bitmap == null) {
                    return;
                }
                photoPrinter.printBitmap(getPrintJobName(activity),bitmap);
                // PrintHelper hands back no PrintJob, so the listener gets null in place of one.
                listener.onPrintJobCreated(null);
            }
        }.execute(url);
    }

    private String getPrintJobName(Activity activity)
    {
        return activity.getString(R.string.app_name) + " Image";
    }

}
