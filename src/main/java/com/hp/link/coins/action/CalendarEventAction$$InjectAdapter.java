/*
 * Fills the injected fields of a CalendarEventAction for Dagger's object graph. attach resolves
 * bindings for the intent factory, the event bus and the CoinAction members, and getDependencies
 * reports them. injectMembers copies their values into the instance, then delegates to the
 * CoinAction injector, which sets the inherited analytics field. attach must run before
 * injectMembers, because the binding fields stay null until then.
 */
package com.hp.link.coins.action;

import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CalendarEventAction$$InjectAdapter extends Binding<com.hp.link.coins.action.CalendarEventAction>
    implements MembersInjector<com.hp.link.coins.action.CalendarEventAction> {
  private Binding<CalendarEventIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public CalendarEventAction$$InjectAdapter() {
    // The null provide key and false singleton flag make this a members-only binding: it injects
    // an existing instance but cannot construct one.
    super(null, "members/com.hp.link.coins.action.CalendarEventAction", false,
        com.hp.link.coins.action.CalendarEventAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory =
        (Binding<CalendarEventIntentFactory>) linker.requestBinding(
            "com.hp.link.qrcode.uri.CalendarEventIntentFactory", com.hp.link.coins.action.CalendarEventAction.class,
            getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
        com.hp.link.coins.action.CalendarEventAction.class, getClass().getClassLoader());
    supertype =
        (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction",
            com.hp.link.coins.action.CalendarEventAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, Set<Binding<?>> dependencySet) {
    dependencySet.add(intentFactory);
    dependencySet.add(bus);
    dependencySet.add(supertype);
  }

  @Override
  public void injectMembers(com.hp.link.coins.action.CalendarEventAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
