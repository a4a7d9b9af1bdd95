/*
 * Sets the analytics field of any CoinAction during member injection. Subclass injectors request
 * this binding as their supertype and call it after filling their own fields. attach must resolve
 * the analytics binding before injectMembers reads it.
 */
package com.hp.link.coins.action;

import com.hp.link.analytics.GA;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CoinAction$$InjectAdapter extends Binding<CoinAction>
    implements MembersInjector<CoinAction> {
  private Binding<GA> analytics;

  public CoinAction$$InjectAdapter() {
    super(null, "members/com.hp.link.coins.action.CoinAction", false, CoinAction.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", CoinAction.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectionSet, Set<Binding<?>> dependencySet) {
    dependencySet.add(analytics);
  }

  @Override
  public void injectMembers(CoinAction object) {
    object.analytics = analytics.get();
  }
}
