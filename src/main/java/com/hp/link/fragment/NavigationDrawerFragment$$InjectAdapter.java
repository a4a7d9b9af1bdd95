/*
 * Lets Dagger create and inject NavigationDrawerFragment by resolving bindings for its Bus, GA and
 * Context fields. attach requests the three bindings by key, and getDependencies lists them as
 * member-injection dependencies. injectMembers copies each binding's value into the matching
 * field, and get builds a new fragment and injects it. No supertype binding is requested, so only
 * these three fields are filled. attach must run before get or injectMembers, because the binding
 * fields stay null until then.
 */
package com.hp.link.fragment;

import android.content.Context;

import com.hp.link.analytics.GA;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NavigationDrawerFragment$$InjectAdapter extends Binding<NavigationDrawerFragment> implements Provider<NavigationDrawerFragment>, MembersInjector<NavigationDrawerFragment> {
  private Binding<GA> analytics;
  private Binding<Bus> bus;
  private Binding<Context> context;

  public NavigationDrawerFragment$$InjectAdapter() {
    // false marks the binding as not a singleton, so each call to get returns a new fragment.
    super("com.hp.link.fragment.NavigationDrawerFragment", "members/com.hp.link.fragment.NavigationDrawerFragment", false, NavigationDrawerFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", NavigationDrawerFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NavigationDrawerFragment.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NavigationDrawerFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(context);
  }

  @Override
  public NavigationDrawerFragment get() {
    NavigationDrawerFragment result = new NavigationDrawerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NavigationDrawerFragment object) {
    object.analytics = analytics.get();
    object.bus = bus.get();
    object.context = context.get();
  }
}
