/*
 * Fills an SMSAction's injected fields at runtime. attach resolves bindings for the SMS intent
 * factory, the event bus and CoinAction's own members. getDependencies reports them for graph
 * checks. injectMembers assigns both fields and then delegates to the CoinAction injector. attach
 * must be called before the other methods, since they use the bindings it stores.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class com.hp.linkreadersdk.coins.action.SMSAction.
 */
public final class SMSAction$$InjectAdapter extends Binding<SMSAction>
    implements MembersInjector<SMSAction> {
  private Binding<SMSIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public SMSAction$$InjectAdapter() {
    // A null provide key makes this a members-only binding: it injects an SMSAction created
    // elsewhere and never constructs one.
    super(null, "members/com.hp.linkreadersdk.coins.action.SMSAction", false,
        SMSAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory = (Binding<SMSIntentFactory>) linker.requestBinding(
        "com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", SMSAction.class,
        getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SMSAction.class,
        getClass().getClassLoader());
    // The "members/" key requests CoinAction's field injector, so fields inherited from CoinAction
    // are filled too.
    supertype = (Binding<CoinAction>) linker.requestBinding(
        "members/com.hp.linkreadersdk.coins.action.CoinAction", SMSAction.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SMSAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    // Runs after the SMSAction fields are set, so the whole object is injected when this returns.
    supertype.injectMembers(object);
  }
}
