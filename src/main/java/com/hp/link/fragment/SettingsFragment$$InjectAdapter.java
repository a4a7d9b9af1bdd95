/*
 * Supplies SettingsFragment instances to a Dagger object graph and fills their @Inject fields. The
 * linker calls attach first, which looks up bindings by key for Bus, GA and Geolocation plus a
 * members-only binding for BaseFragment. getDependencies then reports all four so the graph can
 * link them. get builds a fragment with the no-argument constructor and passes it to
 * injectMembers, which sets the three fields and then lets the BaseFragment binding inject the
 * inherited ones.
 */
package com.hp.link.fragment;

import com.hp.link.analytics.GA;
import com.hp.link.utils.Geolocation;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter to provide {@link SettingsFragment} instances.
 */
public final class SettingsFragment$$InjectAdapter
    extends Binding<SettingsFragment>
    implements Provider<SettingsFragment>, MembersInjector<SettingsFragment> {
  private Binding<Bus> bus;
  private Binding<GA> analytics;
  private Binding<Geolocation> geolocation;
  private Binding<BaseFragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton, so each get call returns a new fragment.
    super("com.hp.link.fragment.SettingsFragment", "members/com.hp.link.fragment.SettingsFragment", false, SettingsFragment.class);
  }

  /** {@inheritDoc} */
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SettingsFragment.class, getClass().getClassLoader());
    analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", SettingsFragment.class, getClass().getClassLoader());
    geolocation = (Binding<Geolocation>) linker.requestBinding("com.hp.link.utils.Geolocation", SettingsFragment.class, getClass().getClassLoader());
    // The trailing false, true arguments ask for BaseFragment's members binding without requiring
    // it to have injectable members of its own, and mark it as a library binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hp.link.fragment.BaseFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set and none into the get set, because the
    // constructor takes no injected arguments.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(geolocation);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsFragment get() {
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public void injectMembers(SettingsFragment object) {
    // attach must have run before this method; until then the four binding fields are null.
    object.bus = bus.get();
    object.analytics = analytics.get();
    object.geolocation = geolocation.get();
    supertype.injectMembers(object);
  }

}
