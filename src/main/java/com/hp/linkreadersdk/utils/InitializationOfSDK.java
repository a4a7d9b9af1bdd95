package com.hp.linkreadersdk.utils;

import android.content.Context;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;

import javax.inject.Inject;

/**
 * Start-up work of LinkReaderSDK.initialize that needs the graph.
 */
public class InitializationOfSDK {

    @Inject
    QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;

    public InitializationOfSDK(Context context) {
    }

    /**
     * Starts the download of the QR resolver domain whitelist.
     */
    public void initializeDomains() {
        Injector.getObjectGraph().inject(this);
        qrCodeResolverDomainDownloader.dispatchUpdateDomainsTask();
    }
}
