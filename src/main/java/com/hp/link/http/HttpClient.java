package com.hp.link.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Client used for sending http request.
 *
 * It runs requests on the executor of the used {@link HttpExecutorHolder}.
 */
public class HttpClient {
    /**
     * Http method used to do HEAD http request
     */
    public static final String HEAD = "HEAD";

    /**
     * Http method used to do GET http request
     */
    public static final String GET = "GET";

    // OkClient wraps the OKHttp client so we use OkClient to access the http client
    private OkClient okClient;

    // Executor holder used when running requests so that
    // they don't run on the UI thread.
    private HttpExecutorHolder httpExecutorHolder;

    public HttpClient(OkClient okHttpClient, HttpExecutorHolder executorHolder) {
        this.okClient = okHttpClient;
        this.httpExecutorHolder = executorHolder;
    }

    /**
     * Get the underlying client.
     */
    public Client getClient() {
        return this.okClient;
    }

    /**
     * http request to url with no body and no query parameters and headers. header array can be
     * empty.
     */
    public Response doHttpRequest(String url, String method, Header... headers) throws IOException,
            URISyntaxException {
        // The default timeout is 30 * 1000 = 30000 ms, i.e. 30 seconds.
        return doHttpRequestWithTimeout(url, method, 30 * 1000, headers);
    }

    /**
     * Sends the request on the holder's executor and blocks the calling thread for at most
     * timeoutMilliseconds waiting for it.
     */
    public Response doHttpRequestWithTimeout(String url, String method, int timeoutMilliseconds, Header... headers)
            throws IOException, URISyntaxException {
        Timber.d("Executing HTTP Request to url: " + url);
        Timber.d("Executing HTTP Request: " + method);
        Timber.d("Headers: " + Arrays.toString(headers));
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        HttpTask httpTask = new HttpTask(method, url, headers);
        // run the http request using the set executor
        httpTask.executeOnExecutor(this.httpExecutorHolder.getExecutor());
        try {
            // The timeout only limits this wait. A request that times out is not cancelled and
            // keeps running on the executor.
            AsyncTaskResult<Response> res = httpTask.get(timeoutMilliseconds, TimeUnit.MILLISECONDS);
            if (res.hasResult()) {
                return res.getResult();
            }
            // The task returns IOException and URISyntaxException as an error result instead of
            // throwing them, so they are rethrown here with their original types.
            Exception error = res.getError();
            if (error instanceof IOException) {
                throw (IOException) error;
            } else if (error instanceof URISyntaxException) {
                throw (URISyntaxException) error;
            }
        } catch (InterruptedException e) {
            Timber.e(e, "Request was interrupted.");
        } catch (ExecutionException e) {
            Timber.e(e, "Request was unable to complete.");
        } catch (TimeoutException e) {
            Timber.e(e, "Request timed out.");
        }
        // Reached on interruption, execution failure or timeout, and for an error result of any
        // other type. Callers see all of these as one IOException.
        throw new IOException("Unable to complete request.");
    }

    /**
     * http GET request to url with no body and no query parameters and headers. header array can be
     * empty.
     */
    public Response get(String url, Header... headers) throws IOException, URISyntaxException {
        return doHttpRequest(url, GET, headers);
    }

    /**
     * http HEAD request to url with no body and no query parameters and headers. header array can
     * be empty.
     */
    public Response head(String url, Header... headers) throws IOException, URISyntaxException {
        return doHttpRequest(url, HEAD, headers);
    }

    /**
     * http HEAD request to url with no body and no query parameters and headers. header array can
     * be empty. Uses the given time out.
     */
    public Response headWithTimeout(String url, int timeoutMilliseconds, Header... headers)
            throws IOException, URISyntaxException {
        return doHttpRequestWithTimeout(url, HEAD, timeoutMilliseconds, headers);
    }

    /**
     * Executes a http request asynchronously off the UI Thread.
     * Errors are returned wrapped in the result.
     */
    private class HttpTask extends AsyncTask<Void, Void, AsyncTaskResult<Response>> {
        private String url;
        private String method;
        private Header[] headers;

        private HttpTask(String method, String url, Header... headers) {
            this.method = method;
            this.url = url;
            this.headers = headers;
        }

        /**
         * Runs on the executor thread. URLEncoder.encodeURL is the only call here that can raise
         * URISyntaxException. The body is null, matching the body-less methods above.
         */
        @Override
        protected AsyncTaskResult<Response> doInBackground(Void... unused) {
            try {
                Request resRequest = new Request(this.method, URLEncoder.encodeURL(this.url),
                        Arrays.asList(headers), null);
                Response response = okClient.execute(resRequest);
                return new AsyncTaskResult<Response>(response);
            } catch (IOException e) {
                Timber.e(e, "Failed http request.");
                return new AsyncTaskResult<Response>(e);
            } catch (URISyntaxException e) {
                Timber.e(e, "Invalid URI.");
                return new AsyncTaskResult<Response>(e);
            }
        }
    }
}
