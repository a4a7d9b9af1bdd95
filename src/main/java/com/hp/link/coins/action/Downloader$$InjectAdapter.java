/*
 * Provides the singleton Downloader to Dagger and can also inject an existing one. get builds the
 * instance with its no-argument constructor and then calls injectMembers, so the download manager
 * field is set before the instance is returned. attach must run first to resolve that binding.
 */
package com.hp.link.coins.action;

import android.app.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Downloader$$InjectAdapter extends Binding<Downloader> implements Provider<Downloader>,
    MembersInjector<Downloader> {
  private Binding<DownloadManager> downloadManager;

  public Downloader$$InjectAdapter() {
    // The true flag marks this binding as a singleton.
    super("com.hp.link.coins.action.Downloader", "members/com.hp.link.coins.action.Downloader", true, Downloader.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("android.app.DownloadManager", Downloader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, Set<Binding<?>> dependencySet) {
    dependencySet.add(downloadManager);
  }

  @Override
  public Downloader get() {
    Downloader result = new Downloader();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Downloader object) {
    object.downloadManager = downloadManager.get();
  }
}
