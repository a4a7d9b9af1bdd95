/*
 * Shows the page named by the launching intent's data URI in a WebView with JavaScript and DOM
 * storage on, optionally sending extra request headers taken from the intent. A nested client
 * hides the progress view once a page finishes, keeps http and https navigation inside the WebView
 * and hands other URLs to the system. The menu offers a reload.
 */
package com.hp.link.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hp.link.R;
import com.hp.linkreadersdk.utils.Log;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";

    public static final String ADD_HEADERS = "addHeaders";
    public static final String HEADERS_HASH_MAP = "headersHashMap";

    @InjectView(R.id.web_view)
    WebView webView;

    @InjectView(R.id.web_progress_view)
    View progressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.inject(this);
        enableJavascript();
        // Headers are read only when ADD_HEADERS is true; the map extra must then be a HashMap of
        // String to String, as the cast assumes.
        if(getIntent().getBooleanExtra(ADD_HEADERS,false)) {
            HashMap<String, String> headers = (HashMap<String, String>) getIntent().getSerializableExtra(HEADERS_HASH_MAP);
            webView.loadUrl(getIntent().getData().toString(), headers);
        } else {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    /**
     * Runs before the first loadUrl so the settings and the client apply to the initial page.
     */
    private void enableJavascript() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // isNetworkUrl is true for http and https URLs; returning false lets the WebView load
            // those itself.
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }

            // Otherwise allow the OS to handle it
            try {
                // Other schemes, such as mailto or tel, go to whatever app handles ACTION_VIEW;
                // when none does, the exception is logged and the WebView still skips the URL.
                Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.i(TAG, "shouldOverrideUrlLoading Exception:" + e);
            }
            return true;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                webView.reload();
                break;
            case R.id.action_refresh:
                webView.reload();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.app_name;
    }
}
