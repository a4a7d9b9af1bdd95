/*
 * Fills a ShareAction's injected fields at runtime. attach resolves four bindings: the share
 * intent factory, the event bus, the chooser dialog factory and CoinAction's member injector.
 * getDependencies reports all four for validation. injectMembers assigns the three ShareAction
 * fields and then lets the supertype binding fill CoinAction's fields. attach must run first,
 * because the other methods dereference the bindings it stores.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class com.hp.linkreadersdk.coins.action.ShareAction.
 */
public final class ShareAction$$InjectAdapter extends Binding<ShareAction>
    implements MembersInjector<ShareAction> {
  private Binding<ShareIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<ChooseApplicationDialogFactory> dialogFactory;
  private Binding<CoinAction> supertype;

  public ShareAction$$InjectAdapter() {
    // A null provide key means this binding never creates a ShareAction; it only injects one that
    // already exists.
    super(null, "members/com.hp.linkreadersdk.coins.action.ShareAction", false,
        ShareAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory = (Binding<ShareIntentFactory>) linker.requestBinding(
        "com.hp.linkreadersdk.utils.ShareIntentFactory", ShareAction.class,
        getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShareAction.class,
        getClass().getClassLoader());
    dialogFactory = (Binding<ChooseApplicationDialogFactory>) linker.requestBinding(
        "com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory", ShareAction.class,
        getClass().getClassLoader());
    // The "members/" key targets CoinAction's field injector, not a provider, so the inherited
    // fields are injected in place.
    supertype = (Binding<CoinAction>) linker.requestBinding(
        "members/com.hp.linkreadersdk.coins.action.CoinAction", ShareAction.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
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
    // Called after ShareAction's own fields are set, so the superclass fields are filled last.
    supertype.injectMembers(object);
  }
}
