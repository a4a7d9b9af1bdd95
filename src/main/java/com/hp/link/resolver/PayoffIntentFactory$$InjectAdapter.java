/*
 * Dagger binding that builds PayoffIntentFactory with its no-argument constructor and then fills
 * its seven injected fields. attach must run first: it asks the linker for a binding for each
 * field's type, keyed by class name, and stores them. getDependencies reports all of these as
 * member-injection dependencies and none as constructor dependencies, and get and injectMembers
 * then read each binding in turn. The binding is not a singleton, so each get returns a new, fully
 * injected object.
 */
package com.hp.link.resolver;

import android.content.Context;

import com.hp.link.analytics.GA;
import com.hp.link.qrcode.uri.AddContactIntentFactory;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.link.utils.PhoneIntentFactory;
import com.hp.link.utils.SMSIntentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PayoffIntentFactory$$InjectAdapter extends Binding<PayoffIntentFactory> implements Provider<PayoffIntentFactory>, MembersInjector<PayoffIntentFactory> {
  private Binding<EmailIntentFactory> emailIntentFactory;
  private Binding<AddContactIntentFactory> addContactIntentFactory;
  private Binding<PhoneIntentFactory> phoneIntentFactory;
  private Binding<SMSIntentFactory> smsIntentFactory;
  private Binding<Context> context;
  private Binding<GA> analytics;
  private Binding<CalendarEventIntentFactory> eventIntentFactory;

  public PayoffIntentFactory$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a false singleton flag and the
    // bound class.
    super("com.hp.link.resolver.PayoffIntentFactory", "members/com.hp.link.resolver.PayoffIntentFactory", false, PayoffIntentFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, and PayoffIntentFactory.class is
    // passed as the class requesting it.
    emailIntentFactory = (Binding<EmailIntentFactory>) linker.requestBinding("com.hp.link.utils.EmailIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    addContactIntentFactory = (Binding<AddContactIntentFactory>) linker.requestBinding("com.hp.link.qrcode.uri.AddContactIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    phoneIntentFactory = (Binding<PhoneIntentFactory>) linker.requestBinding("com.hp.link.utils.PhoneIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    smsIntentFactory = (Binding<SMSIntentFactory>) linker.requestBinding("com.hp.link.utils.SMSIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PayoffIntentFactory.class, getClass().getClassLoader());
    analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", PayoffIntentFactory.class, getClass().getClassLoader());
    eventIntentFactory = (Binding<CalendarEventIntentFactory>) linker.requestBinding("com.hp.link.qrcode.uri.CalendarEventIntentFactory", PayoffIntentFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is reached through field injection, so getBindings stays empty.
    injectMembersBindings.add(emailIntentFactory);
    injectMembersBindings.add(addContactIntentFactory);
    injectMembersBindings.add(phoneIntentFactory);
    injectMembersBindings.add(smsIntentFactory);
    injectMembersBindings.add(context);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(eventIntentFactory);
  }

  @Override
  public PayoffIntentFactory get() {
    PayoffIntentFactory result = new PayoffIntentFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PayoffIntentFactory object) {
    // These assignments write package-private fields directly, which requires the adapter to sit
    // in the same package as PayoffIntentFactory.
    object.emailIntentFactory = emailIntentFactory.get();
    object.addContactIntentFactory = addContactIntentFactory.get();
    object.phoneIntentFactory = phoneIntentFactory.get();
    object.smsIntentFactory = smsIntentFactory.get();
    object.context = context.get();
    object.analytics = analytics.get();
    object.eventIntentFactory = eventIntentFactory.get();
  }

}
