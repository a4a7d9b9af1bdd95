/*
 * A request runs from execute or executeOnExecutor into HttpTask.doInBackground and then
 * request(). request() opens an HttpURLConnection with LibModule's timeouts and the given headers,
 * reads the status and body, and disconnects on every path. doInBackground then calls one handler
 * method: onException for a thrown exception, onSuccess for a 2xx status, and onResponseCode for
 * any other status.
 */
package com.hp.linkreadersdk.api;

import android.os.AsyncTask;

import com.hp.linkreadersdk.Header;
import com.hp.linkreadersdk.LibModule;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.link.widget.ExecutorHolder;
import com.hp.linkreadersdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The SDK's HTTP transport. Each request runs as an AsyncTask; the handler is called on the
 * task's worker thread as soon as the answer is read, so a caller that waits on the task with
 * get() finds the handler's work done. The task's result is the response (null after an
 * exception).
 */
public class LinkHttpClient {

    /**
     * Runs the request on AsyncTask's serial executor.
     */
    public static AsyncTask<Void, Void, LinkHttpResponse> execute(String url, String method, List<Header> headers, HttpResponseHandler handler) {
        return new HttpTask(url, method, headers, handler).execute();
    }

    public static AsyncTask<Void, Void, LinkHttpResponse> executeOnExecutor(String url, String method, List<Header> headers, HttpResponseHandler handler, ExecutorHolder executorHolder) {
        // Runs on the executor the holder supplies instead of AsyncTask's default serial one.
        return new HttpTask(url, method, headers, handler).executeOnExecutor(executorHolder.getExecutor());
    }

    /**
     * Holds one request's parameters; as AsyncTask requires, an instance can run only once.
     */
    private static class HttpTask extends AsyncTask<Void, Void, LinkHttpResponse> {
        private final String url;
        private final String method;
        private final List<Header> headers;
        private final HttpResponseHandler handler;

        HttpTask(String url, String method, List<Header> headers, HttpResponseHandler handler) {
            this.url = url;
            this.method = method;
            this.headers = headers;
            this.handler = handler;
        }

        @Override
        protected LinkHttpResponse doInBackground(Void... params) {
            LinkHttpResponse response;
            try {
                response = request();
            } catch (Exception e) {
                if (handler != null) {
                    handler.onException(e);
                }
                return null;
            }
            if (handler != null) {
                int code = response.getResponseCode();
                // The range 200–299 (for example 204) goes to onSuccess; any other code, such as
                // 304 or 404, goes to onResponseCode with its number.
                if (code >= 200 && code < 300) {
                    handler.onSuccess(response);
                } else {
                    handler.onResponseCode(code);
                }
            }
            return response;
        }

        private LinkHttpResponse request() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setConnectTimeout(LibModule.CONNECT_TIMEOUT_MILLIS);
                connection.setReadTimeout(LibModule.READ_TIMEOUT_MILLIS);
                if (headers != null) {
                    for (Header header : headers) {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                }
                if ("POST".equals(method)) {
                    // For a POST the output stream is opened and closed at once, which sends the
                    // request with an empty body.
                    connection.setDoOutput(true);
                    connection.getOutputStream().close();
                }
                // getResponseCode is the call that actually performs the request, so the method,
                // timeouts and headers must all be set before it.
                int code = connection.getResponseCode();
                // For status 400 and above, the body comes from getErrorStream because
                // getInputStream throws for error statuses. getErrorStream can be null, and then
                // the body is null.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String body = in == null ? null : Utils.inputStreamToString(in, null);
                // getURL gives the final URL after any redirect the connection followed, which may
                // differ from the requested one.
                return new LinkHttpResponse(connection.getURL().toString(), code, connection.getHeaderFields(), body);
            } finally {
                // Disconnect runs whether reading succeeded or threw, and a thrown exception still
                // reaches doInBackground.
                connection.disconnect();
            }
        }
    }
}
