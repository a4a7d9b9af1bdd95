/*
 * Dagger binding that fills the injected members of a HeadlessCaptureManager. attach looks up the
 * Presenter binding and the members binding of CaptureManagerBase. injectMembers then sets the
 * presenter field and passes the same object to the base-class injector. attach must run before
 * injectMembers, because both binding fields stay null until then.
 */
package com.hp.linkreadersdk;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HeadlessCaptureManager$$InjectAdapter extends Binding<HeadlessCaptureManager> implements MembersInjector<HeadlessCaptureManager> {
    private Binding<Presenter> presenter;
    private Binding<CaptureManagerBase> supertype;

    public HeadlessCaptureManager$$InjectAdapter() {
        super(null, "members/com.hp.linkreadersdk.HeadlessCaptureManager", false, HeadlessCaptureManager.class);
    }

    @Override
    public void attach(Linker linker) {
        presenter =  (Binding<Presenter>) linker.requestBinding("com.hp.linkreadersdk.Presenter", HeadlessCaptureManager.class, getClass().getClassLoader());
        supertype =  (Binding<CaptureManagerBase>) linker.requestBinding("members/com.hp.linkreadersdk.CaptureManagerBase", HeadlessCaptureManager.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(presenter);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(HeadlessCaptureManager object) {
        // The subclass field is set first, then the CaptureManagerBase members are injected.
        object.presenter = presenter.get();
        supertype.injectMembers(object);
    }

}
