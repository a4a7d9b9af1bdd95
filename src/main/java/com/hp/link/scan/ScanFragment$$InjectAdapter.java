/*
 * Dagger binding that builds a ScanFragment and fills its seven injected fields, then hands the
 * same object to the BaseFragment members binding so that inherited fields are injected too. The
 * linker first calls attach to resolve each dependency binding by key. getDependencies then
 * reports them all as members-injection dependencies. Only after that may get or injectMembers
 * run, because both dereference the bindings that attach stored.
 */
package com.hp.link.scan;

import com.hp.link.analytics.CameraAnalytics;
import com.hp.link.detection.HapticFeedback;
import com.hp.link.fragment.BaseFragment;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects
 * dependencies into the provided object.
 */
public final class ScanFragment$$InjectAdapter extends Binding<ScanFragment> implements Provider<ScanFragment>, MembersInjector<ScanFragment> {
    /**
     * Each binding is resolved in attach and stays null until then; each one supplies the value
     * for the ScanFragment field of the same name.
     */
    private Binding<TriggerHandler> triggerHandler;
    private Binding<HapticFeedback> hapticFeedback;
    private Binding<ConnectionState> connectionState;
    private Binding<CameraAnalytics> cameraAnalytics;
    private Binding<DialogsControl> dialogsControl;
    private Binding<Geolocation> geolocation;
    private Binding<PayloadLogger> payloadLogger;
    private Binding<BaseFragment> supertype;

    /**
     * The provide key is the class name and the members key carries the members/ prefix. The
     * binding is not a singleton, so each get builds a new fragment, and ScanFragment is given as
     * the requiring class.
     */
    public ScanFragment$$InjectAdapter() {
        super("com.hp.link.scan.ScanFragment", "members/com.hp.link.scan.ScanFragment", false, ScanFragment.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        // Keys without a prefix ask for a binding that provides an instance, looked up with this
        // adapter's class loader.
        triggerHandler = (Binding<TriggerHandler>) linker.requestBinding("com.hp.link.scan.TriggerHandler", ScanFragment.class, getClass().getClassLoader());
        hapticFeedback = (Binding<HapticFeedback>) linker.requestBinding("com.hp.link.detection.HapticFeedback", ScanFragment.class, getClass().getClassLoader());
        connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", ScanFragment.class, getClass().getClassLoader());
        cameraAnalytics = (Binding<CameraAnalytics>) linker.requestBinding("com.hp.link.analytics.CameraAnalytics", ScanFragment.class, getClass().getClassLoader());
        dialogsControl = (Binding<DialogsControl>) linker.requestBinding("com.hp.link.payoff.DialogsControl", ScanFragment.class, getClass().getClassLoader());
        geolocation = (Binding<Geolocation>) linker.requestBinding("com.hp.link.utils.Geolocation", ScanFragment.class, getClass().getClassLoader());
        payloadLogger = (Binding<PayloadLogger>) linker.requestBinding("com.hp.link.payoff.PayloadLogger", ScanFragment.class, getClass().getClassLoader());
        // The members/ key requests only field injection of the superclass, not a provider. The
        // flags false and true mean BaseFragment need not have injectable members of its own and
        // the request is treated as a library binding.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hp.link.fragment.BaseFragment", ScanFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency, the supertype included, is listed as needed for member injection and
        // none for construction, since ScanFragment is built with its no-argument constructor.
        injectMembersBindings.add(triggerHandler);
        injectMembersBindings.add(hapticFeedback);
        injectMembersBindings.add(connectionState);
        injectMembersBindings.add(cameraAnalytics);
        injectMembersBindings.add(dialogsControl);
        injectMembersBindings.add(geolocation);
        injectMembersBindings.add(payloadLogger);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScanFragment get() {
        // get is construction plus injectMembers, so a fragment returned from here is already
        // fully injected.
        ScanFragment result = new ScanFragment();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(ScanFragment object) {
        // The fields are assigned in this order; if a provider throws, the fields after it are
        // left unset.
        object.triggerHandler = triggerHandler.get();
        object.hapticFeedback = hapticFeedback.get();
        object.connectionState = connectionState.get();
        object.cameraAnalytics = cameraAnalytics.get();
        object.dialogsControl = dialogsControl.get();
        object.geolocation = geolocation.get();
        object.payloadLogger = payloadLogger.get();
        // Superclass fields are injected last, after all subclass fields.
        supertype.injectMembers(object);
    }

}
