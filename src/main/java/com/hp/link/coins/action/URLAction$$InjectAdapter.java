/*
 * Fills URLAction's @Inject fields through Dagger's runtime linker: connection state, MIME
 * resolver and downloader. attach has to run before the other methods, because it looks up the
 * bindings they use. getDependencies reports those bindings, and injectMembers reads them, one per
 * field plus CoinAction's members binding.
 */
package com.hp.link.coins.action;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the members of {@link com.hp.link.coins.action.URLAction} and supports {@code getDependencies}.
 * This binding injects non-private fields, constructors and methods as well as public & protected constructors.
 * @see com.hp.link.coins.action.URLAction
 */
public final class URLAction$$InjectAdapter extends Binding<URLAction> implements MembersInjector<URLAction> { 
 
  public URLAction$$InjectAdapter() {
    // Only a members key is given, so this binding injects into URLAction objects made elsewhere
    // and is never asked to construct one.
    super(null, "members/com.hp.link.coins.action.URLAction", false, URLAction.class);  
  }  
 
 
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", URLAction.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", URLAction.class, getClass().getClassLoader());
    fileDownloader = (Binding<Downloader>) linker.requestBinding("com.hp.link.coins.action.Downloader", URLAction.class, getClass().getClassLoader());
    // Passing false, true lets the lookup succeed even if CoinAction has no injectable members.
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction", URLAction.class, getClass().getClassLoader(), false, true);
  }
 
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding is a members-injection dependency; getBindings stays empty because no
    // constructor is called here.
    injectMembersBindings.add(connectionState);
    injectMembersBindings.add(mimeTypeResolver);
    injectMembersBindings.add(fileDownloader);
    injectMembersBindings.add(supertype);
  }
 
    @Override
  public void injectMembers(URLAction object) {
    object.connectionState = connectionState.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
    object.fileDownloader = fileDownloader.get();
    // Runs after the three field assignments, so CoinAction's members are filled last on the same
    // object.
    supertype.injectMembers(object);
  }
 
  private Binding<ConnectionState> connectionState;
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<Downloader> fileDownloader;
  private Binding<CoinAction> supertype;
}
