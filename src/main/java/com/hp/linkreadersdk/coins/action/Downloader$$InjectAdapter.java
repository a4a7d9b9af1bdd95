/*
 * Dagger adapter that both creates and injects Downloader. get builds one with the no-argument
 * constructor, then runs injectMembers. injectMembers sets downloadManager from the
 * DownloadManager binding that attach resolved.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.hp.linkreadersdk.coins.action.Downloader.
 */
public final class Downloader$$InjectAdapter extends Binding<Downloader> implements MembersInjector<Downloader>, Provider<Downloader> {
    private Binding<DownloadManager> downloadManager;


    public Downloader$$InjectAdapter() {
        // The true flag marks the binding as singleton, so the graph reuses the one Downloader it
        // builds.
        super("com.hp.linkreadersdk.coins.action.Downloader", "members/com.hp.linkreadersdk.coins.action.Downloader", true, Downloader.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        downloadManager = (Binding<DownloadManager>) linker.requestBinding("android.app.DownloadManager", Downloader.class, getClass().getClassLoader());

    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Construction needs no arguments, so DownloadManager is listed only as a members
        // dependency and getBindings stays empty.
        injectMembersBindings.add(downloadManager);

    }

    public Downloader get() {
        Downloader result = new Downloader();
        injectMembers(result);
        return result;
    }

    public void injectMembers(Downloader object) {
        object.downloadManager = downloadManager.get();
    }
}
