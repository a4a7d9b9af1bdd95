/*
 * Dagger binding that builds DefaultUpdateCheckerResult through its injected constructor, asking
 * the linker for a Context binding. attach must run before get, because get reads the Context from
 * the binding that attach fills. The false flag passed to super marks the binding as unscoped, so
 * each get returns a new instance.
 */
package com.hp.link.update;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a JIT Binding for {@link com.hp.link.update.DefaultUpdateCheckerResult}.
 *
 *
 */
public final class DefaultUpdateCheckerResult$$InjectAdapter
        extends Binding<DefaultUpdateCheckerResult>
        implements Provider<DefaultUpdateCheckerResult> {
    private Binding<Context> context;

    public DefaultUpdateCheckerResult$$InjectAdapter() {
        super("com.hp.link.update.DefaultUpdateCheckerResult", "members/com.hp.link.update.DefaultUpdateCheckerResult", false, DefaultUpdateCheckerResult.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", DefaultUpdateCheckerResult.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Context is listed as a get-binding because it is a constructor argument rather than an
        // injected field.
        getBindings.add(context);
    }

    @Override
    public DefaultUpdateCheckerResult get() {
        return new DefaultUpdateCheckerResult(context.get());
    }

}
