/*
 * Dagger binding that builds EmailIntentFactory and fills its context field from the Context
 * binding. attach must run before get or injectMembers, because the context binding is null until
 * then. get creates the factory with its no-argument constructor and then injects it.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code EmailIntentFactory}.
 */
public final class EmailIntentFactory$$InjectAdapter extends Binding<EmailIntentFactory> implements MembersInjector<EmailIntentFactory>, Provider<EmailIntentFactory> {
  private Binding<Context> context;
  
  public EmailIntentFactory$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching the factory's @Singleton annotation.
    super("com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", "members/com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", true, EmailIntentFactory.class);
  }
  
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", EmailIntentFactory.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is injected into a field, not passed to the constructor, so it is listed only among
    // the member bindings.
    injectMembersBindings.add(context);
  }
  
  @Override
  public EmailIntentFactory get() {
    EmailIntentFactory result = new EmailIntentFactory();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(EmailIntentFactory object) {
    object.context = context.get();
  }
}
