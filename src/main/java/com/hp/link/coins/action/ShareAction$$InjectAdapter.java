/*
 * Fills ShareAction's @Inject fields through Dagger's runtime linker: the share-intent factory,
 * the bus and the chooser dialog factory. attach has to run before the other methods, because it
 * looks up the bindings that they use. getDependencies reports those bindings, and injectMembers
 * reads them, along with CoinAction's members binding.
 */
package com.hp.link.coins.action;

import com.hp.link.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the members of {@link com.hp.link.coins.action.ShareAction} and supports {@code getDependencies}.
 * This binding injects non-private fields, constructors and methods as well as public & protected constructors.
 * @see com.hp.link.coins.action.ShareAction
 */
public final class ShareAction$$InjectAdapter extends Binding<ShareAction> implements MembersInjector<ShareAction> { 
 
  public ShareAction$$InjectAdapter() {
    // Only a members key is registered, with no provide key, so this binding fills fields of
    // ShareAction instances created elsewhere and is not a singleton.
    super(null, "members/com.hp.link.coins.action.ShareAction", false, ShareAction.class);  
  }  
 
 
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory = (Binding<ShareIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.utils.ShareIntentFactory", ShareAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShareAction.class, getClass().getClassLoader());
    dialogFactory = (Binding<ChooseApplicationDialogFactory>) linker.requestBinding("com.hp.link.utils.ChooseApplicationDialogFactory", ShareAction.class, getClass().getClassLoader());
    // With false, true the lookup succeeds even when CoinAction has nothing to inject itself.
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction", ShareAction.class, getClass().getClassLoader(), false, true);
  }
 
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Each binding counts as a members-injection dependency; nothing is added to getBindings since
    // no constructor runs here.
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dialogFactory);
    injectMembersBindings.add(supertype);
  }
 
    @Override
  public void injectMembers(ShareAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    object.dialogFactory = dialogFactory.get();
    // The three field assignments come first, and then the CoinAction part of the same object is
    // injected.
    supertype.injectMembers(object);
  }
 
  private Binding<ShareIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<ChooseApplicationDialogFactory> dialogFactory;
  private Binding<CoinAction> supertype;
}
