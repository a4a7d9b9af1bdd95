/*
 * Supplies ScanEntryLogActivity instances and fills their injected fields for the Dagger runtime.
 * attach must run first, because it looks up the bindings for the email intent factory and for
 * BaseActivity's members. get then builds an activity, and injectMembers sets intentFactory before
 * handing the same object to the BaseActivity binding.
 */
package com.hp.link.activity;

import com.hp.link.utils.EmailIntentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ScanEntryLogActivity$$InjectAdapter extends Binding<ScanEntryLogActivity> implements Provider<ScanEntryLogActivity>, MembersInjector<ScanEntryLogActivity> {
  private Binding<EmailIntentFactory> intentFactory;
  private Binding<BaseActivity> supertype;

  public ScanEntryLogActivity$$InjectAdapter() {
    super("com.hp.link.activity.ScanEntryLogActivity", "members/com.hp.link.activity.ScanEntryLogActivity", false, ScanEntryLogActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    intentFactory = (Binding<EmailIntentFactory>) linker.requestBinding("com.hp.link.utils.EmailIntentFactory", ScanEntryLogActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.hp.link.activity.BaseActivity", ScanEntryLogActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ScanEntryLogActivity get() {
    ScanEntryLogActivity result = new ScanEntryLogActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ScanEntryLogActivity object) {
    object.intentFactory = intentFactory.get();
    // Delegating last lets the BaseActivity binding fill the inherited injected fields on the same
    // object, so one call covers the whole class chain.
    supertype.injectMembers(object);
  }

}
