package com.hp.linkreadersdk.resolver.mime;

import android.os.AsyncTask;

/**
 * Resolves the MIME type of a URL off the main thread and reports it to the listener on the main
 * thread.
 */
public class MimeTypeResolveTask extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onError(Exception exception);

        void onSuccess(String url, String mimeType);
    }

    private final String url;
    private final Listener listener;
    private final MimeTypeResolver mimeTypeResolver;
    private Exception exception;

    public MimeTypeResolveTask(String url, Listener listener, MimeTypeResolver mimeTypeResolver) {
        this.url = url;
        this.listener = listener;
        this.mimeTypeResolver = mimeTypeResolver;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return mimeTypeResolver.resolveMimeType(url, MimeTypeResolver.DEFAULT_MIME_TYPE);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String mimeType) {
        if (exception != null) {
            listener.onError(exception);
        } else {
            listener.onSuccess(url, mimeType);
        }
    }
}
