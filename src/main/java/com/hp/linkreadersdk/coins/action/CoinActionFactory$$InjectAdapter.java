/*
 * Dagger provider that builds CoinActionFactory through its constructor. attach resolves the Bus
 * binding, and getDependencies lists it as a get-time dependency rather than a members one. get
 * passes the bus value into a new factory.
 */
package com.hp.linkreadersdk.coins.action;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.hp.linkreadersdk.coins.action.CoinActionFactory.
 */
public final class CoinActionFactory$$InjectAdapter extends Binding<CoinActionFactory> implements Provider<CoinActionFactory> {
    private Binding<Bus> bus;


    public CoinActionFactory$$InjectAdapter() {
        // The true flag marks the binding as singleton, matching @Singleton on CoinActionFactory,
        // so the graph shares one factory.
        super("com.hp.linkreadersdk.coins.action.CoinActionFactory", "members/com.hp.linkreadersdk.coins.action.CoinActionFactory", true, CoinActionFactory.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CoinActionFactory.class, getClass().getClassLoader());

    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(bus);

    }

    @Override
    public CoinActionFactory get() {
        return new CoinActionFactory(bus.get());

    }
}
