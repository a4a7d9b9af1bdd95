/*
 * Supplies and fills SecureLabelScannerActivity instances for Dagger's object graph. attach must
 * run before the other methods, because it gets from the linker the PayloadResolver binding and
 * the members-only binding of LRBaseActivity. getDependencies reports both of these as
 * member-injection dependencies. get builds a new activity and hands it to injectMembers, which
 * sets payloadResolver first and then lets the superclass binding fill the inherited fields.
 */
package com.hp.link.scan;

import com.hp.link.payoff.LRBaseActivity;
import com.hp.link.resolver.resolving.PayloadResolver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for the specified class.
 */
public final class SecureLabelScannerActivity$$InjectAdapter extends Binding<SecureLabelScannerActivity>
    implements Provider<SecureLabelScannerActivity>, MembersInjector<SecureLabelScannerActivity> {
    private Binding<PayloadResolver> payloadResolver;
    private Binding<LRBaseActivity> supertype;

    public SecureLabelScannerActivity$$InjectAdapter() {
        // The provide key and the members key both name the scanner class, and false makes the
        // binding non-singleton, so each get call returns a new activity.
        super("com.hp.link.scan.SecureLabelScannerActivity", "members/com.hp.link.scan.SecureLabelScannerActivity", false, SecureLabelScannerActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        payloadResolver = (Binding<PayloadResolver>) linker.requestBinding("com.hp.link.resolver.resolving.PayloadResolver", SecureLabelScannerActivity.class, getClass().getClassLoader());
        // The members/ prefix asks only for field injection of the superclass, not for a way to
        // construct it.
        supertype = (Binding<LRBaseActivity>) linker.requestBinding("members/com.hp.link.payoff.LRBaseActivity", SecureLabelScannerActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(payloadResolver);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SecureLabelScannerActivity get() {
        SecureLabelScannerActivity result = new SecureLabelScannerActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SecureLabelScannerActivity object) {
        object.payloadResolver = payloadResolver.get();
        supertype.injectMembers(object);
    }

}
