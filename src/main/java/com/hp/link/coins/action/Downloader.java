package com.hp.link.coins.action;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Downloads the file in the URI passed. Calls back to listener whether it succeeded or not.
 * If the file has already been downloaded, calls back with the existing file immediately
 */
@Singleton
public class Downloader {

    /**
     * onFinish may be called synchronously from downloadFile when the file already exists.
     */
    public interface Listener {

        void onFinish(Uri fileDownloaded);

        void onError(Exception exception);
    }

    @Inject DownloadManager downloadManager;

    /**
     * downloadManager is injected after construction, so it is null inside this constructor.
     */
    public Downloader() {
    }


    public void downloadFile(final Context context, final Uri uri, final Listener listener) {
        // Existence is judged only by the last path segment inside the public Downloads folder.
        // For example, ".../a/report.pdf" counts as downloaded if ".../b/report.pdf" was fetched
        // before.
        if (checkFileExistence(uri, listener)) {
            return;

        }
        Timber.d("Downloading " + uri);
        DownloadManager.Request request = createDownloadRequest(uri);


        long downloadId = downloadManager.enqueue(request);

        // One receiver is registered on the application context for each download, so it
        // outlives the calling activity until its completion broadcast arrives.
        context.getApplicationContext().registerReceiver(
                createReceiver(listener, downloadId),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private boolean checkFileExistence(Uri uri, Listener listener) {
        File path
                = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, uri.getLastPathSegment());

        if (file.exists()) {
            listener.onFinish(Uri.fromFile(file));
            return true;
        }

        return false;
    }

    private BroadcastReceiver createReceiver(
            final Listener listener, final long downloadId) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                // Only the completion broadcast for this receiver's own downloadId triggers a
                // lookup. A status other than successful is reported as an error.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    Uri uri = getDownloadedFileLocalUri(downloadId);
                    if (uri == null) {
                        listener.onError(new IllegalStateException("Could not download file"));
                    } else {
                        listener.onFinish(uri);
                    }

                    // The receiver unregisters after its own download's completion broadcast, so each
                    // listener is called at most once.
                    context.unregisterReceiver(this);
                }
            }
        };
    }

    /**
     * Returns null when the id has no row or its status is not STATUS_SUCCESSFUL.
     */
    private Uri getDownloadedFileLocalUri(long downloadId) {
        Uri uri;//checking if the file is available
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if(DownloadManager.STATUS_SUCCESSFUL == status){
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    uri = Uri.parse(uriString);
                    return uri;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private DownloadManager.Request createDownloadRequest(Uri uri) {
        // Downloads may use Wi-Fi or mobile data. The destination name matches the one
        // checkFileExistence looks for, so a finished file is reused next time.
        return new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        uri.getLastPathSegment());
    }
}
