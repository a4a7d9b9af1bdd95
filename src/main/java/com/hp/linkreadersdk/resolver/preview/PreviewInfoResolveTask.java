package com.hp.linkreadersdk.resolver.preview;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.Log;

import java.io.IOException;

/**
 * Builds the preview of a link off the main thread. Only an HTML page is downloaded and read; any
 * other type gets a preview of its URL alone. The listener hears on the main thread.
 */
public class PreviewInfoResolveTask extends AsyncTask<Void, Void, PreviewInfo> {

    public interface Listener {
        void onPreviewInfoRetrieved(String url, PreviewInfo previewInfo);

        void onHttpResponseError(String url);
    }

    private final String url;
    private final Listener listener;
    private final PreviewInfoResolver previewInfoResolver;
    private final Context context;
    private final MimeTypeResolver mimeTypeResolver;
    private Exception exception;

    public PreviewInfoResolveTask(String url, Listener listener, PreviewInfoResolver previewInfoResolver,
                                  Context context, MimeTypeResolver mimeTypeResolver) {
        this.url = url;
        this.listener = listener;
        this.previewInfoResolver = previewInfoResolver;
        this.context = context;
        this.mimeTypeResolver = mimeTypeResolver;
    }

    @Override
    protected PreviewInfo doInBackground(Void... params) {
        try {
            String mimeType = mimeTypeResolver.resolveMimeType(url, MimeTypeResolver.DEFAULT_MIME_TYPE);
            if (!MimeTypeHelper.isHtml(mimeType)) {
                return PreviewInfo.fromUrlAndMimeType(url, mimeType);
            }
            HttpExecutorHolder executorHolder = Injector.getObjectGraph().get(HttpExecutorHolder.class);
            LinkHttpResponse response = LinkHttpCalls.getWithLppHeader(context, url, executorHolder);
            if (response == null || response.getResponseCode() >= 400) {
                throw new IOException("No page at " + url);
            }
            return previewInfoResolver.resolvePreviewInfo(response);
        } catch (Exception e) {
            Log.w("LIVELINK_SDK", "resolving preview info", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PreviewInfo previewInfo) {
        if (exception != null) {
            listener.onHttpResponseError(url);
        } else {
            listener.onPreviewInfoRetrieved(url, previewInfo);
        }
    }
}
