/*
 * Opens a coin's URL after normalizing it in the constructor, which also starts MIME type
 * resolution on the AsyncTask thread pool. performAction checks connectivity, then, under
 * mimeTypeLock, either runs performURLAction or, if no result has come yet, shows a progress
 * dialog and sets userRequestedCoinAction. The resolve listener stores the type or the failure
 * under the same lock and finishes a pending request. Whichever of the click and the result comes
 * second therefore carries out the action. performURLAction builds the intent; if no activity
 * resolves it, the file goes through Downloader first.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolveTask;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.utils.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Opens the coin's URL, choosing the target by the MIME type that is resolved in the background
 * once the action is created: an HTML page opens in WebViewActivity, another type in the app that
 * views it, and a file no app opens is downloaded first.
 */
public class URLAction extends CoinAction {

    public static String TAG = URLAction.class.getSimpleName();

    /**
     * Only the scheme prefix is checked, in any letter case; anything after :// is accepted.
     */
    private static final Pattern HTTP_OR_HTTPS_REGEX = Pattern.compile("^(http|https)://.+", Pattern.CASE_INSENSITIVE);

    @Inject
    ConnectionState connectionState;

    @Inject
    MimeTypeResolver mimeTypeResolver;

    @Inject
    Downloader fileDownloader;

    private ProgressDialog progressDialog;

    private final Lock mimeTypeLock = new ReentrantLock();

    private boolean mimeTypeResolveFailed = false;
    private boolean userRequestedCoinAction = false;

    private String mimeType;

    public URLAction(PayoffAction action, Activity context) {
        super(action, context);
        String url = action.getData().getURL();
        if (!HTTP_OR_HTTPS_REGEX.matcher(url).matches()) {
            url = String.format("http://%s", url);
            action.getData().setURL(url);
        } else {
            // Intents match schemes case-sensitively, so "HTTPS://x" is stored as "https://x".
            url = Uri.parse(url).normalizeScheme().toString();
            action.getData().setURL(url);
        }
        // Resolution starts here, before any click, so the type is often already known by the time
        // perform is called.
        resolveMimeType(url);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError {
        // This check runs before the lock is taken. The network error passes through perform
        // unchanged because it is a CoinError.
        if (!connectionState.isOnline()) {
            throw CoinError.coinNetworkError(payoffAction);
        }
        mimeTypeLock.lock();
        try {
            // Both conditions hold only while resolution is still running. The flag then tells the
            // listener to perform the action when its result arrives.
            if (mimeType == null && !mimeTypeResolveFailed) {
                showProgressDialog();
                userRequestedCoinAction = true;
            } else {
                performURLAction();
            }
        } finally {
            mimeTypeLock.unlock();
        }
    }

    private void resolveMimeType(String url) {
        MimeTypeResolveTask.Listener listener = new MimeTypeResolveTask.Listener() {
            @Override
            public void onError(Exception exception) {
                mimeTypeLock.lock();
                try {
                    // After a failure mimeType stays null, so createIntent falls back to a plain
                    // ACTION_VIEW of the URI.
                    mimeTypeResolveFailed = true;
                    if (userRequestedCoinAction) {
                        performURLAction();
                    }
                } catch (CoinError.CoinUnexpectedError e) {
                    Log.w(TAG, "performing URLAction", e);
                } finally {
                    mimeTypeLock.unlock();
                }
            }

            @Override
            public void onSuccess(String url, String mimeType) {
                mimeTypeLock.lock();
                try {
                    // The type is stored before performURLAction so that createIntent reads it.
                    URLAction.this.mimeType = mimeType;
                    if (userRequestedCoinAction) {
                        performURLAction();
                    }
                } catch (CoinError.CoinUnexpectedError e) {
                    Log.w(TAG, "performing URLAction", e);
                } finally {
                    mimeTypeLock.unlock();
                }
            }
        };

        // The thread pool executor lets resolution run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        new MimeTypeResolveTask(url, listener, mimeTypeResolver).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void performURLAction() throws CoinError.CoinUnexpectedError {
        // This dismisses the dialog shown while waiting for the MIME type, if there is one.
        dismissProgressDialog();
        try {
            final Uri uri = Uri.parse(payoffAction.getData().getURL());
            final Intent intent = createIntent(uri);

            // No app handles the URL directly, so download the file and open it afterwards.
            ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
            // resolveActivity returns null when no installed activity matches the intent, for
            // example a ACTION_VIEW of a type that no app declares.
            if (componentName == null) {
                showProgressDialog();
                fileDownloader.downloadFile(getContext(), uri, new Downloader.Listener() {
                    @Override
                    public void onFinish(Uri file) {
                        dismissProgressDialog();
                        // The same intent is reused, with the local file in place of the remote
                        // URI, keeping the resolved type and the title extra.
                        intent.setDataAndType(file, mimeType);
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // When no app opens the downloaded file either, the user only gets a
                            // toast naming the file.
                            Activity context = getContext();
                            if (!context.isFinishing()) {
                                Toast.makeText(context, context.getString(R.string.downloaded_file, file.getLastPathSegment()), Toast.LENGTH_SHORT).show();
                            }
                            Log.i(TAG, "Device doesn't have any app to open " + mimeType + " files");
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        dismissProgressDialog();
                        if (!getContext().isFinishing()) {
                            Toast.makeText(getContext(), getContext().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // This catch turns an ActivityNotFoundException from the direct startActivity into an
            // unexpected coin error for perform's caller.
            throw CoinError.coinUnexpectedError(e.getMessage());
        }
    }

    /**
     * An HTML page opens in WebViewActivity. An unknown type gets only the URI, so the system
     * matches by scheme; any other type is set explicitly.
     */
    private Intent createIntent(Uri uri) {
        if (MimeTypeHelper.isHtml(mimeType)) {
            Intent webView = new Intent(getContext(), WebViewActivity.class);
            webView.setData(uri);
            return webView;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The coin's label travels as the title extra to whichever app handles the view.
        intent.putExtra(Intent.EXTRA_TITLE, payoffAction.getLabel());
        if (mimeType == null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        return intent;
    }

    private void showProgressDialog() {
        Activity context = getContext();
        // The weak reference yields null once the Activity is gone, and a finishing Activity
        // cannot show a dialog, so no dialog is shown in either case.
        if (context != null && !context.isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.please_wait));
            progressDialog.setMessage(context.getString(R.string.loading_action));
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the field makes a second dismiss, such as the one in the download callbacks, do
        // nothing.
        progressDialog = null;
    }
}
