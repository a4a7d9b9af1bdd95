/*
 * Shows a verification result in one of two web views, chosen from two intent extras: HTML alone
 * goes into the view without an address field, a URL alone loads into the view whose text field
 * shows the page address, and both together render the HTML against that base URL. newIntent
 * builds the intent. onCreate finds every view by resource name at runtime, prepares the address
 * view, then hands the intent to processIntent. Both views share one progress bar, which also
 * gates link handling: links clicked once it is hidden go to directInAppUrlLoading, which opens
 * them in the address view or passes them to another activity.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import com.hp.esupplies.debugSupport.Logger;
import com.hp.ibfs.copyprotection.utils.CopyProtectionFont;
import com.hp.ibfs.copyprotection.utils.CopyProtectionUtils;

/**
 * Displays the label verification result, either as HTML content or as a page loaded from a URL.
 */
public class WebViewVerificationResultActivity extends Activity {
    /**
     * Intent key to load HTML from.
     */
    private static final String kHTML_PAGE_KEY = "com.hp.esupplies.copyprotection.labelverifier.WebViewVerificationResultActivity.HTML_PAGE";

    /**
     * Intent base URL to load HTML from.
     */
    private static final String kBASE_URL_KEY = "com.hp.esupplies.copyprotection.labelverifier.WebViewVerificationResultActivity" +
                                                ".BASE_URL";

    /**
     * Web view for pages loaded by URL, whose address is mirrored in fEditTxtBx; prepWebView shows
     * it and hides fWebViewNoAddress.
     */
    private WebView fWebView = null;

    private WebView fWebViewNoAddress = null;
    private ProgressBar fProgressBar = null;
    /**
     * Scrollable text field holding the current address of fWebView; it is cleared by reportError
     * and hidden together with fWebView.
     */
    private TextView fEditTxtBx = null;
    /**
     * Set in newIntent and again in onCreate, so the activity also starts from its own intent.
     */
    private static String fPkgNm;

    /**
     * Creates intent for this activity with specified string.
     *
     * @param pHTML - HTML text to display.
     * @return Intent with pointed string set.
     */
    public static Intent newIntent(
            final String pHTML,
            final String baseUrl,
            final Context pContext) {
        Intent intent = new Intent();
        intent.setClass(pContext, WebViewVerificationResultActivity.class);

        // Extras are put only when non-null, so processIntent reads null for a missing one and
        // picks its load path from which extras are present.
        if (pHTML != null) {
            intent.putExtra(kHTML_PAGE_KEY, pHTML);
        }
        if (baseUrl != null) {
            intent.putExtra(kBASE_URL_KEY, baseUrl);
        }
        fPkgNm = pContext.getPackageName();
        return intent;
    }

    @Override
    public boolean onKeyDown(
            final int keyCode,
            final KeyEvent event) {
        // Back steps through the no-address view's history first, then the address view's, and
        // closes the activity only when neither can go back; the key is consumed in all three
        // cases.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fWebViewNoAddress.canGoBack()) {
                fWebViewNoAddress.goBack();
            } else if (fWebView.canGoBack()) {
                fWebView.goBack();
            } else {
                finish();
            }
            return (true);
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        Resources res = getResources();
        fPkgNm = getPackageName();

        // requestFeature has to run before setContentView below, which is why the window feature
        // is requested first; the next call then turns the spinner on.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        //Set the custom view
        setContentView(res.getIdentifier("mic_activity_web_view_verification", "layout", fPkgNm));
        // Layout, string and view ids are all resolved by name in fPkgNm at runtime, so a renamed
        // resource shows up only as a failed lookup when the activity starts.
        setActionBarTitlePadding(this.getString(res.getIdentifier("mic_eu_validate_title", "string", fPkgNm)));

        fWebView = (WebView) findViewById(res.getIdentifier("mic_web_view", "id", fPkgNm));
        fWebViewNoAddress = (WebView) findViewById(res.getIdentifier("mic_web_view_noaddress", "id", fPkgNm));
        fEditTxtBx = (TextView) findViewById(res.getIdentifier("micWebViewUrl", "id", fPkgNm));
        fEditTxtBx.setMovementMethod(new ScrollingMovementMethod());
        fProgressBar = (ProgressBar) findViewById(res.getIdentifier("mic_progress_bar", "id", fPkgNm));

        setActionBarFont();

        // The address view is prepared before processIntent, so its clients are attached even on
        // the error path, which loads into fWebView without preparing it.
        prepWebView();
        processIntent(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passing true also removes cached files on disk, for both views, each time the activity
        // pauses.
        fWebViewNoAddress.clearCache(true);
        fWebView.clearCache(true);
    }

    private void setActionBarTitlePadding(final String path) {
        getActionBar().setTitle(new CopyProtectionUtils().formatActionBarTitle(path));
    }

    private void setActionBarFont() {
        CopyProtectionFont f1 = new CopyProtectionFont();
        Typeface myFont = f1.getFontReg(getAssets());

        // Looks up the platform's action bar title view by its framework id; when no view is found
        // the typeface is simply not applied.
        TextView titleTxt = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
        if (titleTxt != null)
            titleTxt.setTypeface(myFont);
    }

    /**
     * Pulls the HTML page content and base URL from the intent.
     * Reports an error if neither is present, otherwise loads the content into the matching web view.
     *
     * @param pNewIntent - intent which was created by newIntent().
     */
    private void processIntent(final Intent pNewIntent) {
        String htmlPage = null;

        if (pNewIntent != null) {
            htmlPage = pNewIntent.getStringExtra(kHTML_PAGE_KEY);
        }

        String baseUrl = pNewIntent.getStringExtra(kBASE_URL_KEY);

        // With neither extra, the error title string is rendered as an HTML heading in fWebView.
        if (htmlPage == null && baseUrl == null) {
            reportError(getString(getResources().getIdentifier("mic_eu_errorTtl", "string", fPkgNm)), fWebView);
        } else {
            // The bar is shown before loading starts; the chrome client's progress callbacks hide
            // it once progress passes 90.
            reportProgress(0);
            // Both extras: the HTML is rendered with baseUrl as its base, so relative links
            // resolve against that URL, and the no-address view is used, so no address is
            // displayed.
            if (baseUrl != null && htmlPage != null) {
                prepWebViewNoAddress();
                fWebViewNoAddress.loadDataWithBaseURL(baseUrl, htmlPage, "text/html", "utf-8", null);
            } else if (baseUrl != null && htmlPage == null) {
                prepWebView();

                // URL only: the address view is prepared again and the page is fetched;
                // onPageFinished in its client also writes the address once loading ends.
                fWebView.loadUrl(baseUrl);

                if (fWebView.getUrl() != null && fWebView.getUrl().startsWith("http")) {
                    fEditTxtBx.setText(fWebView.getUrl().toString());
                }

            } else {
                // HTML only: the markup is loaded without any base URL into the no-address view.
                prepWebViewNoAddress();
                fWebViewNoAddress.loadData(htmlPage, "text/html", "utf-8");
            }
        }
    }

    /**
     * @return true if loading is in-progress
     */
    private boolean isLoadingInProgress() {
        // The shared progress bar's visibility serves as the loading flag read by both
        // shouldOverrideUrlLoading overrides.
        return (fProgressBar.getVisibility() == View.VISIBLE);
    }

    private void reportProgress(final int pProgress) {
        // Values above 90 count as done: 0 shows the bar, while 95 or the 100 passed by
        // reportError hides it.
        fProgressBar.setVisibility(pProgress > 90 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Wraps the description in a one-heading HTML page, loads it into the given view and marks
     * loading as finished.
     */
    private void reportError(
            final String pDescription,
            WebView wV) {
        fEditTxtBx.setText("");
        wV.loadData(String.format("<html><body><h1>%s</h1></body></html>", pDescription), "text/html", "utf-8");
        reportProgress(100);
    }

    /**
     * Switches to the no-address view, hiding fWebView and its address field, and installs new
     * clients on every call, replacing earlier ones.
     */
    private void prepWebViewNoAddress() {
        if (fWebView != null) {
            fWebView.setVisibility(View.GONE);
            fEditTxtBx.setVisibility(View.GONE);
        }
        fWebViewNoAddress.setVisibility(View.VISIBLE);

        fWebViewNoAddress.getSettings().setJavaScriptEnabled(true);
        fWebViewNoAddress.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(
                    final WebView pView,
                    final int pNewProgress) {
                reportProgress(pNewProgress);
            }
        });
        fWebViewNoAddress.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation") @Override
            public void onReceivedError(
                    final WebView pView,
                    final int pErrorCode,
                    final String pDescription,
                    final String pFailingUrl) {
                // A load error replaces the page in this same view with the error description.
                reportError(pDescription, fWebViewNoAddress);
            }

            @Override
            public void onPageFinished(
                    final WebView pView,
                    final String pUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    final WebView pView,
                    final String pUrl) {
                Logger.trace("shouldOverrideUrlLoading: " + pUrl);
                // While the bar is visible or the URL is null, returning false lets the web view
                // follow the link itself; once loading is done, directInAppUrlLoading decides.
                if (isLoadingInProgress() == false && pUrl != null) {
                    return (directInAppUrlLoading(pUrl));
                } else {
                    return (false);
                }
            }
        });
    }

    /**
     * Returns true whenever Uri.parse yields a Uri, telling the web view not to load the link
     * itself, and false only when it yields null.
     */
    private boolean directInAppUrlLoading(final String pUrl) {
        boolean result = false;
        /* If the host ends with .hp.com, the page is loaded into the in-app web view and TRUE is returned.
         * Otherwise, an activity is started to handle the request externally.
         */
        Uri requestUrl = Uri.parse(pUrl);
        if (requestUrl != null) {
            String host = requestUrl.getHost();
            // The host is lowercased with Locale.US before the suffix test, so an upper-case host
            // still matches; a URL without a host, such as mailto:, gives null and takes the
            // external branch.
            if (host != null && host.toLowerCase(Locale.US).endsWith(".hp.com")) {
                // Matching links open in the address view, switching to it from the no-address
                // view if needed.
                prepWebView();
                fWebView.loadUrl(pUrl);
                result = true;
            } else {
                // Any other link goes out as an ACTION_VIEW intent to whatever activity handles
                // it, and the current page stays as it is.
                Intent intent = new Intent(Intent.ACTION_VIEW, requestUrl);
                startActivity(intent);
                result = true;
            }
        }

        return (result);
    }

    /**
     * Shows fWebView and its address field, hides the no-address view, and installs new clients on
     * each call; onCreate, processIntent and directInAppUrlLoading all call it.
     */
    private void prepWebView() {
        if (fWebViewNoAddress != null) {
            fWebViewNoAddress.setVisibility(View.GONE);
        }
        fWebView.setVisibility(View.VISIBLE);
        fEditTxtBx.setVisibility(View.VISIBLE);
        fWebView.getSettings().setJavaScriptEnabled(true);
        fWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(
                    final WebView pView,
                    final int pNewProgress) {
                reportProgress(pNewProgress);
            }
        });
        fWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation") @Override
            public void onReceivedError(
                    final WebView pView,
                    final int pErrorCode,
                    final String pDescription,
                    final String pFailingUrl) {
                reportError(pDescription, fWebView);
            }

            @Override
            public void onPageFinished(
                    final WebView pView,
                    final String pUrl) {
                // Only addresses starting with http are written, so a page with any other scheme
                // leaves the previous address in the field.
                if (pView.getUrl() != null && pView.getUrl().startsWith("http")) {
                    fEditTxtBx.setText(pView.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    final WebView pView,
                    final String pUrl) {
                Logger.trace("shouldOverrideUrlLoading: " + pUrl);
                // Same gating as the no-address view's client: until loading finishes, the web
                // view handles the link itself.
                if (isLoadingInProgress() == false && pUrl != null) {
                    return (directInAppUrlLoading(pUrl));
                } else {
                    return (false);
                }
            }
        });
    }
}
