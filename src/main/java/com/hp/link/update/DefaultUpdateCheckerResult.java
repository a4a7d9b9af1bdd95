/*
 * Receives the results of an app-store update check and records on the LiveLinkApp application
 * object whether an update is due. Both found-update callbacks set the flag to true, the
 * up-to-date callback sets it to false, and every error outcome only logs and leaves the flag as
 * it was. The injected Context's application context must be a LiveLinkApp, or the casts throw
 * ClassCastException.
 */
package com.hp.link.update;

import android.content.Context;

import com.hp.link.LiveLinkApp;
import com.rampo.updatechecker.UpdateCheckerResult;

import javax.inject.Inject;

import timber.log.Timber;

public class DefaultUpdateCheckerResult implements UpdateCheckerResult {

    @Inject
    public DefaultUpdateCheckerResult(final Context context) {
        this.context = context;
    }

    Context context;

    @Override
    public void foundUpdateAndShowIt(String appVersion) {
        ((LiveLinkApp) context.getApplicationContext()).setShouldUpdate(true);
        Timber.d("app should be updated. latest version is " + appVersion);
    }

    @Override
    public void foundUpdateAndDontShowIt(String appVersion) {
        ((LiveLinkApp) context.getApplicationContext()).setShouldUpdate(true);
        Timber.d("app should be updated. latest version is " + appVersion);

    }

    @Override
    public void returnStoreError() {
        Timber.w("Play store error while checking for updates");
    }

    @Override
    public void returnUpToDate(String appVersion) {
        ((LiveLinkApp) context).setShouldUpdate(false);
        Timber.d("app is up to date: version " + appVersion);
    }

    @Override
    public void returnMultipleApksPublished() {
        Timber.w("Multiples APKs detected while cheking for updates");
    }

    @Override
    public void returnNetworkError() {
        Timber.w("Network error while checking for updates");
    }

    @Override
    public void returnAppUnpublished() {
        Timber.w("App unpublished detected while checking for updates");
    }
}
