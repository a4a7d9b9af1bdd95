/*
 * Fills a URLAction's injected fields at runtime. attach resolves bindings for connection state,
 * the MIME type resolver, the file downloader and CoinAction's member injector. getDependencies
 * reports these four bindings. injectMembers copies a value from each binding into the matching
 * field and then delegates to CoinAction's injector. attach has to run before injectMembers or
 * getDependencies, since both use the bindings it assigns.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class com.hp.linkreadersdk.coins.action.URLAction.
 */
public final class URLAction$$InjectAdapter extends Binding<URLAction>
    implements MembersInjector<URLAction> {
  private Binding<ConnectionState> connectionState;
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<Downloader> fileDownloader;
  private Binding<CoinAction> supertype;

  public URLAction$$InjectAdapter() {
    // The null provide key limits this binding to injecting an existing URLAction; it cannot
    // construct one.
    super(null, "members/com.hp.linkreadersdk.coins.action.URLAction", false,
        URLAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    connectionState = (Binding<ConnectionState>) linker.requestBinding(
        "com.hp.linkreadersdk.utils.ConnectionState", URLAction.class,
        getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding(
        "com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", URLAction.class,
        getClass().getClassLoader());
    // The field is named fileDownloader but is bound by the Downloader type key, so whatever the
    // graph provides for Downloader is used.
    fileDownloader = (Binding<Downloader>) linker.requestBinding(
        "com.hp.linkreadersdk.coins.action.Downloader", URLAction.class,
        getClass().getClassLoader());
    // Requests CoinAction's members binding through the "members/" key so inherited fields get
    // injected as well.
    supertype = (Binding<CoinAction>) linker.requestBinding(
        "members/com.hp.linkreadersdk.coins.action.CoinAction", URLAction.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(connectionState);
    injectMembersBindings.add(mimeTypeResolver);
    injectMembersBindings.add(fileDownloader);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(URLAction object) {
    // Each binding's get() supplies the value for the field of the same role; superclass injection
    // follows after all three.
    object.connectionState = connectionState.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
    object.fileDownloader = fileDownloader.get();
    supertype.injectMembers(object);
  }
}
