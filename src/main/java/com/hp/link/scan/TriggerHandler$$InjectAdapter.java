/*
 * Dagger 1 binding that builds TriggerHandler instances and fills their injected fields. The
 * linker first calls attach to resolve each dependency by its key string. It then calls
 * getDependencies to learn which bindings feed the constructor and which feed fields. get and
 * injectMembers read those bindings, so they depend on attach having run. get builds through the
 * six-argument constructor, then runs injectMembers on the new object.
 */
package com.hp.link.scan;

import android.content.Context;

import com.hp.link.analytics.GA;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for "com.hp.link.scan.TriggerHandler".
 */
public final class TriggerHandler$$InjectAdapter extends Binding<TriggerHandler>
        implements Provider<TriggerHandler>, MembersInjector<TriggerHandler> {

    /**
     * Field bindings, applied after construction. FlashHelper is also a constructor parameter, so
     * it is requested twice.
     */
    private Binding<FlashHelper> field_flashHelper;
    private Binding<TelephonyState> field_telephonyState;

    private Binding<Context> parameter_context;
    private Binding<GA> parameter_analytics;
    private Binding<PayoffIntentFactory> parameter_payoffIntentFactory;
    private Binding<FlashHelper> parameter_flashHelper;
    private Binding<DialogsControl> parameter_dialogsControl;
    private Binding<Bus> parameter_bus;

    /**
     * Creates a new binding to "com.hp.link.scan.TriggerHandler".
     */
    public TriggerHandler$$InjectAdapter() {
        // Arguments are the provide key, the members key, the singleton flag and the requiring
        // class. false means each get() call builds a new TriggerHandler instead of reusing one.
        super("com.hp.link.scan.TriggerHandler", "members/com.hp.link.scan.TriggerHandler", false, TriggerHandler.class);
    }

    /**
     * Relinks all required dependencies to the ones provided by the specified {@link Linker}.
     */
    @Override
    public void attach(Linker linker) {
        // Each key is a fully qualified type name with no qualifier, so it resolves to the graph's
        // unqualified binding for that type.
        parameter_context = (Binding<Context>)linker.requestBinding("android.content.Context", TriggerHandler.class, getClass().getClassLoader());
        parameter_analytics = (Binding<GA>)linker.requestBinding("com.hp.link.analytics.GA", TriggerHandler.class, getClass().getClassLoader());
        parameter_payoffIntentFactory = (Binding<PayoffIntentFactory>)linker.requestBinding("com.hp.link.resolver.PayoffIntentFactory", TriggerHandler.class, getClass().getClassLoader());
        parameter_flashHelper = (Binding<FlashHelper>)linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", TriggerHandler.class, getClass().getClassLoader());
        parameter_dialogsControl = (Binding<DialogsControl>)linker.requestBinding("com.hp.link.payoff.DialogsControl", TriggerHandler.class, getClass().getClassLoader());
        parameter_bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", TriggerHandler.class, getClass().getClassLoader());
        field_flashHelper = (Binding<FlashHelper>)linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", TriggerHandler.class, getClass().getClassLoader());
        field_telephonyState = (Binding<TelephonyState>)linker.requestBinding("com.hp.link.utils.TelephonyState", TriggerHandler.class, getClass().getClassLoader());
    }

    /**
     * Append required injections and injectable supertypes.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(parameter_context);
        getBindings.add(parameter_analytics);
        getBindings.add(parameter_payoffIntentFactory);
        getBindings.add(parameter_flashHelper);
        getBindings.add(parameter_dialogsControl);
        getBindings.add(parameter_bus);
        // Field bindings go into the members set so the linker keeps what construction needs apart
        // from what post-construction injection needs.
        injectMembersBindings.add(field_flashHelper);
        injectMembersBindings.add(field_telephonyState);
    }

    /**
     * Returns a fully injected instance of TriggerHandler.
     */
    @Override
    public TriggerHandler get() {
        // Argument order must match the constructor: context, analytics, intent factory, flash
        // helper, dialogs control, bus. The constructor registers the object on the bus before
        // injectMembers runs.
        TriggerHandler result = new TriggerHandler(parameter_context.get(), parameter_analytics.get(), parameter_payoffIntentFactory.get(), parameter_flashHelper.get(), parameter_dialogsControl.get(), parameter_bus.get());
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code object}.
     */
    @Override
    public void injectMembers(TriggerHandler object) {
        // Overwrites the flashHelper the constructor already set with the value from the field
        // binding.
        object.flashHelper = field_flashHelper.get();
        object.telephonyState = field_telephonyState.get();
    }

}
