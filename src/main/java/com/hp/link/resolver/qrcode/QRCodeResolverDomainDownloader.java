package com.hp.link.resolver.qrcode;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.resolver.WhitelistApi;
import com.hp.link.resolver.gson.QRCodeResolverDomains;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Downloads the resolver and Stegasis domain lists and stores them in LiveLinkPreferences.
 */
public class QRCodeResolverDomainDownloader {

    private final WhitelistApi whitelistAPI;
    private final QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder;

    private AsyncTask updateDomainsTask;
    private Context context;
    /**
     * <p>{@code updated} is set to false before downloading from backend and to true if OK</p>
     **/
    private boolean updated = false;


    @Inject
    public QRCodeResolverDomainDownloader(WhitelistApi whitelistAPI, QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder, Context context) {

        this.whitelistAPI = whitelistAPI;

        this.qrCodeDomainExecutorHolder = qrCodeDomainExecutorHolder;

        this.context = context;
    }

    public void getUpdatedDomains() throws ExecutionException, InterruptedException {
        // The task is dispatched only once per instance. Later calls wait on, or immediately
        // return from, the same finished task and do not refresh the lists.
        if (updateDomainsTask == null) {
            dispatchUpdateDomainsTask();
        }
        // task runs in background thread but method blocks until it has finished
        updateDomainsTask.get();
    }

    public boolean isUpdated() {
        return updated;
    }

    /**
     * Calling this directly starts a fresh download and replaces the task that getUpdatedDomains
     * waits on.
     */
    public void dispatchUpdateDomainsTask() {

        try {
            updateDomainsTask = new UpdateQrCodeResolverDomainsTask().executeOnExecutor(qrCodeDomainExecutorHolder.getExecutor());

        } catch (Exception e) {
            Timber.e(e, "Error downloading whitelist domains for QR Codes.");
        }
    }

    public class UpdateQrCodeResolverDomainsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... v) {
            try {
                // Cleared first, so isUpdated reads false while the download is running and after
                // a null or incomplete response.
                updated = false;
                QRCodeResolverDomains domains = whitelistAPI.getPortalDomains();
                // A null body or a missing resolver list leaves the stored domains unchanged, and a
                // missing Stegasis list leaves the stored Stegasis domains unchanged.
                if (domains != null && domains.getResolverDomains() != null) {

                    LiveLinkPreferences.setQrDomains(context, domains.getResolverDomains(), domains.getStegasisDomains() != null ? domains.getStegasisDomains() : LiveLinkPreferences.getStegasisDomains(context));
                    updated = true;
                }
            } catch (RetrofitError e) {
                // Store default domains when the domains can't be downloaded from the API.
                LiveLinkPreferences.setQrDomains(context, Arrays.asList("go.example", "s.scan.example", "d.scan.example"), Arrays.asList("watermark.studio.example", "watermark-staging.studio.example", "watermark-dev.studio.example"));
                // updated stays false here, so isUpdated separates the fallback lists from
                // downloaded ones.
                Timber.e(e, "Error downloading whitelist domains for QR Codes.");
            }

            return null;
        }
    }
}
