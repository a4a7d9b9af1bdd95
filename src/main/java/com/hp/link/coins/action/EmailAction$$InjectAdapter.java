/*
 * Fills the injected fields of an EmailAction. attach resolves the email intent factory, the event
 * bus and the CoinAction members binding, and injectMembers sets the first two before delegating
 * to the CoinAction injector for the analytics field. The null provide key makes this a
 * members-only binding, so instances come from the EmailAction constructor and not from the graph.
 */
package com.hp.link.coins.action;

import com.hp.link.utils.EmailIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class EmailAction$$InjectAdapter extends Binding<EmailAction>
    implements MembersInjector<EmailAction> {
  private Binding<EmailIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public EmailAction$$InjectAdapter() {
    super(null, "members/com.hp.link.coins.action.EmailAction", false, EmailAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory =
        (Binding<EmailIntentFactory>) linker.requestBinding("com.hp.link.utils.EmailIntentFactory",
        EmailAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EmailAction.class,
        getClass().getClassLoader());
    supertype =
        (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction",
        EmailAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, Set<Binding<?>> dependencySet) {
    dependencySet.add(intentFactory);
    dependencySet.add(bus);
    dependencySet.add(supertype);
  }

  @Override
  public void injectMembers(EmailAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    // Runs last, so the inherited field is set only after this class's own fields.
    supertype.injectMembers(object);
  }
}
