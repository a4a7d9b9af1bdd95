/*
 * Opens the payoff's web address and picks how to open it from its MIME type. The constructor puts
 * the URL into http form and at once starts an asynchronous MIME lookup. Because performAction may
 * run before that lookup ends, both paths meet in performURLAction under mimeTypeLock, and three
 * fields record which side arrived first: mimeType, mimeTypeResolveFailed and
 * userRequestedCoinAction. performURLAction builds a view intent through createIntent. When no
 * installed app can take the URL, it downloads the file with the injected Downloader and opens the
 * local copy, showing a progress dialog while the user waits.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hp.link.R;
import com.hp.link.activity.WebViewActivity;
import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolveTask;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.inject.Inject;

import timber.log.Timber;

public class URLAction extends CoinAction
{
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
    /**
     * Shared between performAction and the resolver callbacks, both of which take it before
     * reading or writing the lookup state below.
     */
    private final Lock mimeTypeLock = new ReentrantLock();

    private boolean mimeTypeResolveFailed = false;
    /**
     * Set when performAction had to wait for the lookup, so that whichever callback fires next
     * runs the URL action in its place.
     */
    private boolean userRequestedCoinAction = false;

    private String mimeType;

    public URLAction(PayoffAction action, Activity context)
    {
        super(action, context);
        String url = action.getData().getURL();
        if (!HTTP_OR_HTTPS_REGEX.matcher(url).matches())
        {
            url = String.format("http://%s", url);
            action.getData().setURL(url);
        }
        else
        {
            // Intents match schemes case-sensitively, so "HTTPS://x" is stored as "https://x".
            url = Uri.parse(url).normalizeScheme().toString();
            action.getData().setURL(url);
        }
        // The lookup starts only after the URL is rewritten, so it and the later intent use the
        // same address.
        resolveMimeType(url);
    }

    private void showProgressDialog()
    {
        Activity context = getContext();
        // A null or finishing activity gets no dialog, and progressDialog is left unchanged.
        if (context != null && !context.isFinishing())
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.please_wait));
            progressDialog.setMessage(context.getString(R.string.loading_action));
            progressDialog.show();
        }
    }

    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // Clearing the field makes repeated calls harmless, which matters because several paths
        // dismiss the dialog.
        progressDialog = null;
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError
    {
        // Connectivity is checked first, so an offline device fails with a network error even when
        // the MIME type is already known.
        if (!connectionState.isOnline())
        {
            throw CoinError.coinNetworkError(payoffAction);
        }
        if (payoffAction == null || payoffAction.getData() == null)
        {
            throw CoinError.coinUnexpectedError(payoffAction);
        }
        mimeTypeLock.lock();
        try
        {
            // The lookup is still pending, so the code shows a wait dialog and sets the flag for
            // the callback. Doing the check and the flag set under the lock keeps a callback from
            // finishing in between and leaving the request unanswered.
            if (mimeType == null && !mimeTypeResolveFailed)
            {
                showProgressDialog();
                userRequestedCoinAction = true;
            }
            else
            {
                performURLAction();
            }
        }
        finally
        {
            mimeTypeLock.unlock();
        }
    }

    private void resolveMimeType(String url)
    {
        MimeTypeResolveTask.Listener listener = new MimeTypeResolveTask.Listener()
        {
            @Override
            public void onError(Exception exception)
            {
                mimeTypeLock.lock();
                try
                {
                    // A failed lookup still lets the action run; mimeType stays null, so
                    // createIntent falls back to an untyped view intent.
                    mimeTypeResolveFailed = true;
                    if (userRequestedCoinAction)
                    {
                        performURLAction();
                    }
                }
                catch (CoinError.CoinUnexpectedError e)
                {
                    // A callback has no caller to pass the error to, so the error is only logged.
                    Timber.e(e, "performing URLAction");
                }
                finally
                {
                    mimeTypeLock.unlock();
                }
            }

            @Override
            public void onSuccess(String url, String mimeType)
            {
                mimeTypeLock.lock();
                try
                {
                    URLAction.this.mimeType = mimeType;
                    if (userRequestedCoinAction)
                    {
                        performURLAction();
                    }
                }
                catch (CoinError.CoinUnexpectedError e)
                {
                    Timber.e(e, "performing URLAction");
                }
                finally
                {
                    mimeTypeLock.unlock();
                }
            }
        };

        MimeTypeResolveTask resolveTask =
                new MimeTypeResolveTask(url, listener, mimeTypeResolver);
        resolveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void performURLAction() throws CoinError.CoinUnexpectedError
    {
        dismissProgressDialog();
        try
        {
            final Uri uri = Uri.parse(payoffAction.getData().getURL());
            final Intent intent = createIntent(uri);

            // no app handles the URL directly, so download the file and open it afterwards
            ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
            if (componentName == null)
            {
                showProgressDialog();
                fileDownloader.downloadFile(getContext(), uri, new Downloader.Listener()
                {
                    @Override
                    public void onFinish(Uri file)
                    {
                        dismissProgressDialog();

                        // The same view intent is reused, with the downloaded file's Uri replacing
                        // the remote address and the resolved MIME type as its type.
                        intent.setDataAndType(file, mimeType);

                        try
                        {
                            getContext().startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Activity context = getContext();
                            // If still no app opens this type, the file stays downloaded and a
                            // toast names it by its last path segment.
                            if (!context.isFinishing())
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.downloaded_file, file.getLastPathSegment()), Toast.LENGTH_SHORT).show();
                            }

                            Timber.i("Device doesn't have any app to open " + mimeType + " files");
                        }
                    }

                    @Override
                    public void onError(Exception exception)
                    {
                        dismissProgressDialog();
                        if (!getContext().isFinishing())
                        {
                            Toast.makeText(getContext(), getContext().getString(R.string.download_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else
            {
                getContext().startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e)
        {
            // A startActivity failure on the direct path becomes a CoinError that carries the
            // exception message.
            throw CoinError.coinUnexpectedError(e.getMessage());
        }
    }

    private Intent createIntent(Uri uri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_TITLE, payoffAction.getLabel());

        // A null type or an HTML type leaves the intent untyped, so any activity that views this
        // URL can match it.
        if (mimeType == null || MimeTypeHelper.isHtml(mimeType))
        {
            // HTML opens in the in-app WebViewActivity when the preference asks for it; that
            // intent carries no EXTRA_TITLE.
            if (MimeTypeHelper.isHtml(mimeType) &&
                    LiveLinkPreferences.useWebViewForCoins(getContext()))
            {
                Intent webView = new Intent(getContext(), WebViewActivity.class);
                webView.setData(uri);
                return webView;
            }
            else
            {
                intent.setData(uri);
            }
        }
        else
        {
            // Any other known type, for example "application/pdf", is set together with the data,
            // so only apps declaring that type match.
            intent.setDataAndType(uri, mimeType);
        }
        return intent;
    }

    @Override
    protected String getCoinsExperienceLabel()
    {
        return CoinsExperienceEvent.URL.label;
    }
}
