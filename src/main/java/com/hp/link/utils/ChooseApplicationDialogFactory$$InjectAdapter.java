/*
 * Dagger binding for ChooseApplicationDialogFactory. The factory has no dependencies, so there is
 * no attach step, and get calls the no-argument constructor. The false flag marks the binding as
 * unscoped, so each get yields a new factory.
 */
package com.hp.link.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing a JIT Binding for {@link com.hp.link.utils.ChooseApplicationDialogFactory}.
 *
 *
 */
public final class ChooseApplicationDialogFactory$$InjectAdapter
        extends Binding<ChooseApplicationDialogFactory>
        implements Provider<ChooseApplicationDialogFactory> {


    public ChooseApplicationDialogFactory$$InjectAdapter() {
        super("com.hp.link.utils.ChooseApplicationDialogFactory", "members/com.hp.link.utils.ChooseApplicationDialogFactory", false, ChooseApplicationDialogFactory.class);
    }

    @Override
    public ChooseApplicationDialogFactory get() {
        return new ChooseApplicationDialogFactory();
    }

}
