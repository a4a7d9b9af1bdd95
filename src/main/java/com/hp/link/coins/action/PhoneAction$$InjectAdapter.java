/*
 * Fills the injected fields of a PhoneAction for Dagger's object graph. attach resolves four
 * bindings: the phone intent factory, the telephony state, the event bus and the CoinAction
 * members. getDependencies reports all four, and injectMembers sets the three own fields before
 * delegating to the CoinAction injector for the inherited analytics field.
 */
package com.hp.link.coins.action;

import com.hp.link.utils.PhoneIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PhoneAction$$InjectAdapter extends Binding<PhoneAction>
    implements MembersInjector<PhoneAction> {
  private Binding<PhoneIntentFactory> intentFactory;
  private Binding<TelephonyState> telephonyState;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public PhoneAction$$InjectAdapter() {
    // A null provide key makes this a members-only binding: it injects instances created by the
    // PhoneAction constructor but never constructs one.
    super(null, "members/com.hp.link.coins.action.PhoneAction", false, PhoneAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory =
        (Binding<PhoneIntentFactory>) linker.requestBinding("com.hp.link.utils.PhoneIntentFactory",
        PhoneAction.class, getClass().getClassLoader());
    telephonyState =
        (Binding<TelephonyState>) linker.requestBinding("com.hp.link.utils.TelephonyState",
        PhoneAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhoneAction.class,
        getClass().getClassLoader());
    // Requested by the CoinAction members key, so the base class's injector is reused here.
    supertype =
        (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction",
        PhoneAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, Set<Binding<?>> dependencySet) {
    dependencySet.add(intentFactory);
    dependencySet.add(telephonyState);
    dependencySet.add(bus);
    dependencySet.add(supertype);
  }

  @Override
  public void injectMembers(PhoneAction object) {
    object.intentFactory = intentFactory.get();
    object.telephonyState = telephonyState.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
