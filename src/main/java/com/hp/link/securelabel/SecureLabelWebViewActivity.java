/*
 * Shows, in a WebView with JavaScript and DOM storage on, either HTML passed through the static
 * resultHTML field or the page at the "baseUrl" extra. The HTML takes priority and is cleared
 * after one load; with neither source the activity shows a toast and closes.
 */
package com.hp.link.securelabel;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.hp.link.securelabel.utils.Logger;

public class SecureLabelWebViewActivity extends Activity {

    public static final int SECURE_LABEL_WEBVIEW_RESULT = Activity.RESULT_FIRST_USER;

    public static String resultHTML;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_label_webview);

        webView = (WebView) findViewById(R.id.secure_label_web_view);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        String baseUrl = null;
        if (extras != null) {
            baseUrl = extras.getString("baseUrl");
        }

        if (SecureLabelWebViewActivity.resultHTML != null) {
            // baseUrl may be null here; it only resolves relative links inside the HTML.
            webView.loadDataWithBaseURL(baseUrl, SecureLabelWebViewActivity.resultHTML, "text/html", "UTF-8", null);
            SecureLabelWebViewActivity.resultHTML = null;
        } else if (baseUrl != null) {
            Logger.d("baseURl: " + baseUrl);
            webView.loadUrl(baseUrl);
        } else {
            Toast.makeText(this, "No data to display", Toast.LENGTH_LONG).show();

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed");

        // Back first walks the page history; only at its start does it set the result and close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(SECURE_LABEL_WEBVIEW_RESULT);
            super.onBackPressed();
        }
    }

}
