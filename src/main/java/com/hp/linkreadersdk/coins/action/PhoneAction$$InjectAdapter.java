/*
 * Fills a PhoneAction's injected fields at runtime. attach resolves bindings for the phone intent
 * factory, the event bus and CoinAction's own members. getDependencies reports those bindings so
 * the graph can be checked. injectMembers assigns the fields and then hands the object to the
 * CoinAction injector. attach must run before the other two methods, because they read the
 * bindings it sets.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class com.hp.linkreadersdk.coins.action.PhoneAction.
 */
public final class PhoneAction$$InjectAdapter extends Binding<PhoneAction>
    implements MembersInjector<PhoneAction> {
  private Binding<PhoneIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public PhoneAction$$InjectAdapter() {
    // The null provide key means this binding can only inject members of an existing PhoneAction
    // and never constructs one.
    super(null, "members/com.hp.linkreadersdk.coins.action.PhoneAction", false,
        PhoneAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory = (Binding<PhoneIntentFactory>) linker.requestBinding(
        "com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", PhoneAction.class,
        getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhoneAction.class,
        getClass().getClassLoader());
    // The "members/" key asks for CoinAction's field-injection binding rather than a way to create
    // a CoinAction.
    supertype = (Binding<CoinAction>) linker.requestBinding(
        "members/com.hp.linkreadersdk.coins.action.CoinAction", PhoneAction.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PhoneAction object) {
    // Fields declared on PhoneAction are set first; the supertype binding then fills the fields
    // declared on CoinAction.
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
