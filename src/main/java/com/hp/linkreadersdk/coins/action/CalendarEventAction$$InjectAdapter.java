/*
 * Dagger members injector for CalendarEventAction. attach resolves bindings for Presenter, Bus and
 * CoinAction's members, and getDependencies reports all three as members dependencies.
 * injectMembers sets the two fields declared here, then delegates to the supertype binding so the
 * fields declared in CoinAction are filled as well.
 */
package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.Presenter;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.hp.linkreadersdk.coins.action.CalendarEventAction.
 */
public final class CalendarEventAction$$InjectAdapter extends Binding<CalendarEventAction> implements MembersInjector<CalendarEventAction> {
    private Binding<Presenter> presenter;
    private Binding<Bus> bus;
    private Binding<CoinAction> supertype;


    public CalendarEventAction$$InjectAdapter() {
        super(null, "members/com.hp.linkreadersdk.coins.action.CalendarEventAction", false, CalendarEventAction.class);

    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        presenter = (Binding<Presenter>) linker.requestBinding("com.hp.linkreadersdk.Presenter", CalendarEventAction.class, getClass().getClassLoader());
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CalendarEventAction.class, getClass().getClassLoader());

        // Requests CoinAction's members-only binding. The trailing false and true are Dagger's
        // mustHaveInjections and library flags.
        supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", CalendarEventAction.class, getClass().getClassLoader(), false, true);
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(presenter);
        injectMembersBindings.add(bus);

        injectMembersBindings.add(supertype);
    }

    public void injectMembers(CalendarEventAction object) {
        object.presenter = presenter.get();
        object.bus = bus.get();

        // Without this call, any fields injected into CoinAction would stay unset on calendar
        // actions.
        supertype.injectMembers(object);
    }
}
