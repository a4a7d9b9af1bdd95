package com.hp.link.resolver.qrcode;

import android.content.Context;

import com.hp.link.resolver.WhitelistApi;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QRCodeResolverDomainDownloader>} implementation which satisfies
 * Dagger's infrastructure requirements by creating QRCodeResolverDomainDownloader
 * instances through its injectable constructor.
 */
public final class QRCodeResolverDomainDownloader$$InjectAdapter extends Binding<QRCodeResolverDomainDownloader>
        implements Provider<QRCodeResolverDomainDownloader> {
    /**
     * These stay null until attach runs; get relies on attach having been called.
     */
    private Binding<WhitelistApi> whitelistAPI;
    private Binding<QRCodeDomainExecutorHolder> qrCodeDomainExecutorHolder;
    private Binding<Context> context;

    public QRCodeResolverDomainDownloader$$InjectAdapter() {
        // The arguments are the provide key, the members key, a non-singleton flag and the
        // requiring class. Because of the false flag, each get builds a new downloader with its
        // own task state.
        super("com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", "members/com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", false, QRCodeResolverDomainDownloader.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names and must match what the modules provide. The
        // requiring class identifies this dependency in error messages.
        whitelistAPI = (Binding<WhitelistApi>) linker.requestBinding("com.hp.link.resolver.WhitelistApi", QRCodeResolverDomainDownloader.class, getClass().getClassLoader());
        qrCodeDomainExecutorHolder = (Binding<QRCodeDomainExecutorHolder>) linker.requestBinding("com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder", QRCodeResolverDomainDownloader.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", QRCodeResolverDomainDownloader.class, getClass().getClassLoader());
    }

    /**
     * Used internally to obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are constructor dependencies, and there is no member injection, so
        // injectMembersBindings stays empty.
        getBindings.add(whitelistAPI);
        getBindings.add(qrCodeDomainExecutorHolder);
        getBindings.add(context);
    }

    /**
     * Returns the fully injected instance of {@code QRCodeResolverDomainDownloader}
     * satisfying the contract of {@code Binding<QRCodeResolverDomainDownloader>}.
     */
    @Override
    public QRCodeResolverDomainDownloader get() {
        // The argument order must match the constructor's parameter order.
        return new QRCodeResolverDomainDownloader(whitelistAPI.get(), qrCodeDomainExecutorHolder.get(), context.get());
    }

}
