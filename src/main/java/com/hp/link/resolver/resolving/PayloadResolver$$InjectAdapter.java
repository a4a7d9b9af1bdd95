/*
 * Creates PayloadResolver instances for the Dagger object graph and fills their seven injected
 * fields. The linker first calls attach, which looks up one binding per field by its key string.
 * getDependencies then reports those bindings, so the graph links them before any value is
 * requested. get builds a resolver with the no-argument constructor and passes it to
 * injectMembers, which copies each binding's value into the matching field. attach must run before
 * get or injectMembers, or the binding fields are still null.
 */
package com.hp.link.resolver.resolving;

import android.content.Context;

import com.hp.link.analytics.GA;
import com.hp.link.http.HttpClient;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link PayloadResolver}.
 */
public final class PayloadResolver$$InjectAdapter extends Binding<PayloadResolver> implements Provider<PayloadResolver>, MembersInjector<PayloadResolver> {
    private Binding<GA> analytics;
    private Binding<Context> context;
    private Binding<QRCodeResolverDomainDownloader> qrCodeResolverDomainDownloader;
    private Binding<PreviewInfoResolver> previewInfoResolver;
    private Binding<HttpClient> client;
    private Binding<MimeTypeResolver> mimeTypeResolver;
    private Binding<PayloadLogger> payloadLogger;

    public PayloadResolver$$InjectAdapter() {
        // The first key is the provided type and the second the members-injection key. false marks
        // the binding as not a singleton, so each get call yields a new resolver.
        super("com.hp.link.resolver.resolving.PayloadResolver", "members/com.hp.link.resolver.resolving.PayloadResolver", false, PayloadResolver.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key is the fully qualified type name. PayloadResolver.class is passed as the
        // requester, and this adapter's class loader is used to load the dependency's binding.
        this.analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", PayloadResolver.class, getClass().getClassLoader());
        this.context = (Binding<Context>) linker.requestBinding("android.content.Context", PayloadResolver.class, getClass().getClassLoader());
        this.qrCodeResolverDomainDownloader = (Binding<QRCodeResolverDomainDownloader>) linker.requestBinding("com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", PayloadResolver.class, getClass().getClassLoader());
        this.previewInfoResolver = (Binding<PreviewInfoResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", PayloadResolver.class, getClass().getClassLoader());
        this.client = (Binding<HttpClient>) linker.requestBinding("com.hp.link.http.HttpClient", PayloadResolver.class, getClass().getClassLoader());
        this.mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PayloadResolver.class, getClass().getClassLoader());
        this.payloadLogger = (Binding<PayloadLogger>) linker.requestBinding("com.hp.link.payoff.PayloadLogger", PayloadResolver.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go into injectMembersBindings and none into getBindings, because the
        // resolver's constructor takes no injected arguments. get still depends on them through
        // its call to injectMembers.
        injectMembersBindings.add(analytics);
        injectMembersBindings.add(context);
        injectMembersBindings.add(qrCodeResolverDomainDownloader);
        injectMembersBindings.add(previewInfoResolver);
        injectMembersBindings.add(client);
        injectMembersBindings.add(mimeTypeResolver);
        injectMembersBindings.add(payloadLogger);
    }

    @Override
    public PayloadResolver get() {
        // The constructor runs first and the fields are filled only afterwards, so the resolver's
        // constructor cannot use any injected field.
        PayloadResolver result = new PayloadResolver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PayloadResolver object) {
        // Each value is requested from its binding at injection time, and the fields are
        // package-visible so this adapter can assign them directly.
        object.analytics = analytics.get();
        object.context = context.get();
        object.qrCodeResolverDomainDownloader = qrCodeResolverDomainDownloader.get();
        object.previewInfoResolver = previewInfoResolver.get();
        object.client = client.get();
        object.mimeTypeResolver = mimeTypeResolver.get();
        object.payloadLogger = payloadLogger.get();
    }
}
