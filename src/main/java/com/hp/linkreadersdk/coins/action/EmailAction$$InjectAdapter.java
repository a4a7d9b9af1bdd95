/*
 * Dagger members injector for EmailAction. attach resolves Bus and CoinAction's members binding,
 * and getDependencies reports both. injectMembers sets bus, then lets the supertype binding fill
 * the fields declared in CoinAction.
 */
package com.hp.linkreadersdk.coins.action;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.hp.linkreadersdk.coins.action.EmailAction.
 */
public final class EmailAction$$InjectAdapter extends Binding<EmailAction> implements MembersInjector<EmailAction> {
    private Binding<Bus> bus;
    private Binding<CoinAction> supertype;


    public EmailAction$$InjectAdapter() {
        // The provide key is null, so the graph never constructs an EmailAction. It only injects
        // fields into an instance built elsewhere with its payoff and activity.
        super(null, "members/com.hp.linkreadersdk.coins.action.EmailAction", false, EmailAction.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EmailAction.class, getClass().getClassLoader());

        supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", EmailAction.class, getClass().getClassLoader(), false, true);
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);

        injectMembersBindings.add(supertype);
    }

    public void injectMembers(EmailAction object) {
        object.bus = bus.get();

        supertype.injectMembers(object);
    }
}
