/*
 * Lets Dagger construct the singleton CoinActionFactory, passing the resolved event bus to its
 * constructor.
 */
package com.hp.link.coins.action;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CoinActionFactory$$InjectAdapter extends Binding<CoinActionFactory>
    implements Provider<CoinActionFactory> {
  private Binding<Bus> bus;

  public CoinActionFactory$$InjectAdapter() {
    // Both keys are given and the flag is true, so the factory is marked as a singleton binding
    // that the graph can also construct.
    super("com.hp.link.coins.action.CoinActionFactory",
        "members/com.hp.link.coins.action.CoinActionFactory", true, CoinActionFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CoinActionFactory.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, 
      Set<Binding<?>> dependencySet) {
    // The bus is a constructor argument, and it is reported in the injection set.
    injectionSet.add(bus);
  }

  @Override
  public CoinActionFactory get() {
    CoinActionFactory result = new CoinActionFactory(bus.get());
    return result;
  }
}
