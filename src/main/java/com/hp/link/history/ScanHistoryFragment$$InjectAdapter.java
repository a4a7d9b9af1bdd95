/*
 * Dagger 1 binding that creates ScanHistoryFragment and fills its injected fields. The Linker
 * calls attach first to resolve a binding for each of the five dependencies and for BaseFragment's
 * members. getDependencies then reports all of them as members-injection dependencies. After that,
 * get or injectMembers read the resolved bindings, so attach must run before either one, because
 * the binding fields stay null until it does.
 */
package com.hp.link.history;

import com.hp.link.fragment.BaseFragment;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ScanHistoryFragment$$InjectAdapter extends Binding<ScanHistoryFragment> implements Provider<ScanHistoryFragment>, MembersInjector<ScanHistoryFragment> {
    private Binding<PayoffIntentFactory> payoffIntentFactory;
    private Binding<PayoffResultHandler> payoffResultHandler;
    private Binding<ConnectionState> connectionState;
    private Binding<TelephonyState> telephonyState;
    private Binding<PayloadLogger> payloadLogger;
    private Binding<BaseFragment> supertype;

    public ScanHistoryFragment$$InjectAdapter() {
        // The provide key is the class name and the members key has the "members/" prefix. The
        // false flag makes this binding unscoped, so each get builds a new instance.
        super("com.hp.link.history.ScanHistoryFragment", "members/com.hp.link.history.ScanHistoryFragment", false, ScanHistoryFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        payoffIntentFactory = (Binding<PayoffIntentFactory>) linker.requestBinding("com.hp.link.resolver.PayoffIntentFactory", ScanHistoryFragment.class, getClass().getClassLoader());
        payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.link.payoff.PayoffResultHandler", ScanHistoryFragment.class, getClass().getClassLoader());
        connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", ScanHistoryFragment.class, getClass().getClassLoader());
        telephonyState = (Binding<TelephonyState>) linker.requestBinding("com.hp.link.utils.TelephonyState", ScanHistoryFragment.class, getClass().getClassLoader());
        payloadLogger = (Binding<PayloadLogger>) linker.requestBinding("com.hp.link.payoff.PayloadLogger", ScanHistoryFragment.class, getClass().getClassLoader());
        // Requests the members-only binding of BaseFragment so that the superclass's injected
        // fields also get filled. The two trailing flags differ from the plain requestBinding
        // calls above.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hp.link.fragment.BaseFragment", ScanHistoryFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(payoffIntentFactory);
        injectMembersBindings.add(payoffResultHandler);
        injectMembersBindings.add(connectionState);
        injectMembersBindings.add(telephonyState);
        injectMembersBindings.add(payloadLogger);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ScanHistoryFragment get() {
        // The fragment is built with its no-arg constructor and then injected. The caller receives
        // an object whose fields are all set.
        ScanHistoryFragment result = new ScanHistoryFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ScanHistoryFragment object) {
        object.payoffIntentFactory = payoffIntentFactory.get();
        object.payoffResultHandler = payoffResultHandler.get();
        object.connectionState = connectionState.get();
        object.telephonyState = telephonyState.get();
        object.payloadLogger = payloadLogger.get();
        // This class's own five fields are assigned first. BaseFragment's members are injected
        // last through the supertype binding.
        supertype.injectMembers(object);
    }
}
