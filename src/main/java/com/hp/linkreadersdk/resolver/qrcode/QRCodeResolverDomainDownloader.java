/*
 * Downloads the allowed QR code domains over HTTP, passing along the injected executor holder, and
 * parses the response body with the shared Gson instance. The resolver and stegasis domain lists
 * are then written to preferences together. The updated flag tracks whether the latest download
 * stored a usable result. Callers start a download with dispatchUpdateDomainsTask() and afterwards
 * read isUpdated(). A failed request, an exception or an unusable body leaves the flag false.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import android.content.Context;
import android.util.Log;

import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.resolver.gson.QRCodeResolverDomains;
import com.hp.linkreadersdk.resolver.gson.WhitelistResultAdapter;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import javax.inject.Inject;

public class QRCodeResolverDomainDownloader {

    private final QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder;

    private Context context;

    private boolean updated = false;

    @Inject
    public QRCodeResolverDomainDownloader(QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder, Context context) {
        this.qrCodeDomainExecutorHolder = qrCodeDomainExecutorHolder;
        this.context = context;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void dispatchUpdateDomainsTask() {
        // The flag is cleared before the request, so a true left over from an earlier run is not
        // read while this request is still in flight.
        updated = false;

        LinkHttpCalls.getPortalDomains(new HttpResponseHandler() {
            @Override
            public void onSuccess(LinkHttpResponse linkHttpResponse) {
                QRCodeResolverDomains resolverDomains = WhitelistResultAdapter.getGson().fromJson(linkHttpResponse.getBody(), QRCodeResolverDomains.class);
                // A body that parses to null, or that has no resolver domain list, leaves the
                // stored preferences untouched. The stegasis list may still be null when it is
                // passed on.
                if (resolverDomains != null && resolverDomains.getResolverDomains() != null) {
                    LinkReaderPreferences.setQrDomains(context, resolverDomains.getResolverDomains(), resolverDomains.getStegasisDomains());

                    updated = true;
                }
            }

            @Override
            public void onResponseCode(int i) {
            }

            @Override
            public void onException(Exception e) {
                Log.e(QRCodeResolverDomainDownloader.class.getSimpleName(), "Error downloading whitelist domains for QR Codes.", e);
            }

        }, qrCodeDomainExecutorHolder);
    }

}
