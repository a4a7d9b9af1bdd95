/*
 * Dagger members injector for FlashButton. attach resolves the analytics, bus and flash-helper
 * bindings by class name, getDependencies reports them, and injectMembers assigns them into
 * FlashButton's package-private fields. It requests no superclass binding, so ImageView fields get
 * no injection.
 */
package com.hp.link.widget;

import com.hp.link.analytics.GA;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FlashButton$$InjectAdapter extends Binding<FlashButton> implements MembersInjector<FlashButton> {
  private Binding<GA> analytics;
  private Binding<Bus> bus;
  private Binding<FlashHelper> flashHelper;

  public FlashButton$$InjectAdapter() {
    // The null provider key means FlashButton is only member-injected and never constructed by the
    // graph; false marks it as not a singleton.
    super(null, "members/com.hp.link.widget.FlashButton", false, FlashButton.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", FlashButton.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FlashButton.class, getClass().getClassLoader());
    flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", FlashButton.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(flashHelper);
  }

  @Override
  public void injectMembers(FlashButton object) {
    // Calling get() on each binding needs attach to have run first.
    object.analytics = analytics.get();
    object.bus = bus.get();
    object.flashHelper = flashHelper.get();
  }
}
