/*
 * Shows a payoff's web page inside the SDK. onCreate loads the URI from the launching intent's
 * data. The inner WebViewClient shows the progress view while a page loads and keeps only http and
 * https navigation in the WebView. The home (up) button closes the activity.
 */
package com.hp.linkreadersdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.Log;

/**
 * Loads the intent's data URI in a WebView with JavaScript and DOM storage enabled.
 */
public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";

    /**
     * Assigned in onCreate before loading starts, because the inner client's callbacks read
     * progressView.
     */
    WebView webView;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        progressView = findViewById(R.id.web_progress_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Installs the inner WebViewClient, not the framework class with the same name.
        webView.setWebViewClient(new WebViewClient());
        // The launching intent must carry a data URI, because getData is dereferenced without a
        // check.
        webView.loadUrl(getIntent().getData().toString());
    }

    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at every page start, including each step of a redirect chain, and hidden again
            // in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
        }

        /**
         * http and https links stay in the WebView; any other scheme goes to the app that handles
         * it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            try {
                // Starting the external app can fail, for example with ActivityNotFoundException
                // when nothing handles the scheme; the failure is only logged.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.i(TAG, "shouldOverrideUrlLoading Exception:" + e);
            }
            // Returning true tells the WebView not to load the URL itself, even when no external
            // app could open it.
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up arrow; it finishes this screen rather than
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
