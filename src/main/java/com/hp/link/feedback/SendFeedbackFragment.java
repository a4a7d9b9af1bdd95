/*
 * Shows a help page in a WebView with a progress bar and turns main-frame load failures into an
 * error dialog. onCreateView builds the view and an AppWebViewClients subclass that shows the bar
 * until a page finishes, keeps every followed link in the same WebView, and routes both error
 * callbacks into one handler. canGoBack and goBack expose the WebView history to the navigation
 * drawer's back handling, so they work only after onCreateView has assigned webview. When a dialog
 * is dismissed, the bus subscriber sends the activity back to the scan screen.
 */
package com.hp.link.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.dialog.BaseDialog;
import com.hp.link.fragment.BaseFragment;
import com.hp.link.payoff.DialogsControl;
import com.squareup.otto.Subscribe;

public class SendFeedbackFragment extends BaseFragment {
    private WebView webview;

    /**
     * Both error messages are shown under this one dialog tag.
     */
    private static String DIALOG_TAG = "SENDFEEDBACK_DIALOG";

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_sendfeedback, container, false);

        webview = (WebView) rootView.findViewById(R.id.web_view);
        // JavaScript is switched on so the loaded help page's scripts can run.
        webview.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        webview.setWebViewClient(new AppWebViewClients(progressBar) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                if (req.isForMainFrame()) {
                    onReceivedError(view,
                            rerr.getErrorCode(),
                            rerr.getDescription().toString(),
                            req.getUrl().toString());
                }
            }

            // The dialog is shown only while the fragment is attached, because getFragmentManager
            // needs it. WebViewClient.ERROR_UNKNOWN gets the generic link message; every other code is
            // reported as an unknown host.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                final DialogsControl dialogsControl = new DialogsControl(analytics);

                if (isAdded()) {
                    if (errorCode == ERROR_UNKNOWN) {
                        dialogsControl.showErrorDialog(getFragmentManager(), R.string.unexpected_error_title, R.string.generic_link_error_message, DIALOG_TAG);
                    } else {
                        dialogsControl.showErrorDialog(getFragmentManager(), R.string.unexpected_error_title, R.string.unknown_host_message, DIALOG_TAG);
                    }
                }
            }
        });

        // The load starts only after the client is attached, so its progress and error callbacks
        // also cover this first page.
        webview.loadUrl("https://help.example/");
        return rootView;
    }

    public boolean canGoBack() {

        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    /**
     * The cast assumes the host activity is a MainActivity.
     */
    @Subscribe
    public void onDismissDialog(BaseDialog.DialogDismissedEvent event) {
        ((MainActivity) getActivity()).goBackToScan();
    }

    /**
     * The constructor makes the progress bar visible and onPageFinished hides it. Nothing here
     * shows it again, so later navigations run without the bar.
     */
    public class AppWebViewClients extends WebViewClient {
        private ProgressBar progressBar;

        public AppWebViewClients(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this same WebView and true is returned, so followed links
            // stay in its back history, where canGoBack and goBack can reach them.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
