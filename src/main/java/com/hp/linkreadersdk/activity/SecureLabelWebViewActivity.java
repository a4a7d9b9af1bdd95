package com.hp.linkreadersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.linkreadersdk.R;

/**
 * Shows the page of an HTML payoff: the HTML from the "resultHTML" extra, with relative links
 * resolved against "baseUrl". Without HTML it loads baseUrl itself, and without either it closes.
 */
public class SecureLabelWebViewActivity extends Activity {

    public static final String RESULT_HTML = "resultHTML";
    public static final String BASE_URL = "baseUrl";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_label_webview);

        webView = (WebView) findViewById(R.id.secure_label_web_view);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String resultHTML = getIntent().getStringExtra(RESULT_HTML);
        String baseUrl = getIntent().getStringExtra(BASE_URL);
        if (resultHTML != null) {
            webView.loadDataWithBaseURL(baseUrl, resultHTML, "text/html", "UTF-8", null);
        } else if (baseUrl != null) {
            webView.loadUrl(baseUrl);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
