/*
 * Dagger members injector that fills the bus field of an existing BaseActivity. attach asks the
 * linker for the Bus binding, and getDependencies reports it as a members dependency.
 * injectMembers then copies that binding's value into the activity, so attach must run before
 * injectMembers.
 */
package com.hp.linkreadersdk.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.hp.linkreadersdk.activity.BaseActivity.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
    private Binding<Bus> bus;


    public BaseActivity$$InjectAdapter() {
        // The provide key is null and the singleton flag is false, so the graph never builds a
        // BaseActivity through this adapter. It only injects one that was already created.
        super(null, "members/com.hp.linkreadersdk.activity.BaseActivity", false, BaseActivity.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseActivity.class, getClass().getClassLoader());

    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);

    }

    public void injectMembers(BaseActivity object) {
        object.bus = bus.get();
    }
}
