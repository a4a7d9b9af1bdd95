/*
 * Dagger binding for the singleton EmailIntentFactory. The factory is built with its no-argument
 * constructor, and injectMembers then sets its Context field. attach must run first to obtain the
 * Context binding from the linker. The true flag passed to super marks the binding as a singleton,
 * matching the class's @Singleton. Context is listed as a members-injection dependency because it
 * is a field, not a constructor argument.
 */
package com.hp.link.utils;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a JIT Binding for {@link com.hp.link.utils.EmailIntentFactory}.
 *
 *
 */
public final class EmailIntentFactory$$InjectAdapter
        extends Binding<EmailIntentFactory>
        implements Provider<EmailIntentFactory>, MembersInjector<EmailIntentFactory> {
    private Binding<Context> context;

    public EmailIntentFactory$$InjectAdapter() {
        super("com.hp.link.utils.EmailIntentFactory", "members/com.hp.link.utils.EmailIntentFactory", true, EmailIntentFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", EmailIntentFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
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
