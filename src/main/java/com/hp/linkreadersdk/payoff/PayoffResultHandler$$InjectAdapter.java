/*
 * Dagger binding that creates a PayoffResultHandler with its no-argument constructor and then sets
 * its injected DialogsControl field. attach() must run before get() or injectMembers(), because
 * the binding field is null until then.
 */
package com.hp.linkreadersdk.payoff;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PayoffResultHandler$$InjectAdapter extends Binding<PayoffResultHandler> implements MembersInjector<PayoffResultHandler>, Provider<PayoffResultHandler> {
    private Binding<DialogsControl> dialogsControlCreator;

    public PayoffResultHandler$$InjectAdapter() {
        super("com.hp.linkreadersdk.payoff.PayoffResultHandler", "members/com.hp.linkreadersdk.payoff.PayoffResultHandler", false, PayoffResultHandler.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key has no "members/" prefix, so it asks for a provided DialogsControl instance.
        this.dialogsControlCreator = (Binding<DialogsControl>) linker.requestBinding("com.hp.linkreadersdk.payoff.DialogsControl", PayoffResultHandler.class, getClass().getClassLoader());
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.dialogsControlCreator);
    }

    /**
     * The binding is not a singleton, so each get() returns a new handler.
     */
    public PayoffResultHandler get() {
        PayoffResultHandler result = new PayoffResultHandler();
        injectMembers(result);
        return result;
    }

    public void injectMembers(PayoffResultHandler object) {
        object.dialogsControlCreator = this.dialogsControlCreator.get();
    }
}
