/*
 * Sends a URI to the system DownloadManager and reports the local result through a Listener.
 * downloadFile first looks in the public Downloads folder for a file with the URI's last path
 * segment. If there is none, it enqueues a request into that folder and registers a one-off
 * receiver for completion broadcasts. The receiver ignores broadcasts for other ids, asks the
 * DownloadManager for the row's status and local URI, calls the listener, and then unregisters.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.hp.linkreadersdk.utils.Log;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Downloads the file in the URI passed with the system DownloadManager and calls back whether it
 * succeeded or not. A file already in the Downloads folder is handed back at once.
 */
@Singleton
public class Downloader {

    private static final String TAG = Downloader.class.getSimpleName();

    public interface Listener {

        void onFinish(Uri fileDownloaded);

        void onError(Exception exception);
    }

    @Inject DownloadManager downloadManager;

    public Downloader() {
    }

    public void downloadFile(final Context context, final Uri uri, final Listener listener) {
        // The match goes by file name only. For example, .../a/report.pdf and .../b/report.pdf map
        // to the same local file, so the second call gets the first file back with no new request.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        if (file.exists()) {
            listener.onFinish(Uri.fromFile(file));
            return;
        }
        Log.d(TAG, "Downloading " + uri, null);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // The returned id is what the receiver later compares against each broadcast's
        // EXTRA_DOWNLOAD_ID.
        long downloadId = downloadManager.enqueue(request);
        // Registering on the application context ties the receiver to the process rather than to
        // the Activity that asked.
        context.getApplicationContext().registerReceiver(createReceiver(listener, downloadId), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The receiver unregisters after the completion broadcast for its own download, so the
     * listener is called at most once.
     */
    private BroadcastReceiver createReceiver(final Listener listener, final long downloadId) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download. Broadcasts for other
                // ids fall through and leave the receiver registered.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    Uri uri = getDownloadedFileLocalUri(downloadId);
                    // Null covers both a missing row and a row whose status is not successful.
                    if (uri == null) {
                        listener.onError(new IllegalStateException("Could not download file"));
                    } else {
                        listener.onFinish(uri);
                    }
                    context.unregisterReceiver(this);
                }
            }
        };
    }

    private Uri getDownloadedFileLocalUri(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
            // moveToFirst is false when the query found no row for this id.
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                return Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            }
            return null;
        } finally {
            // Closing in finally releases the cursor on both return paths and on exceptions.
            cursor.close();
        }
    }
}
