/*
 * Connects EasyReadingFragment to the Dagger object graph. attach looks up a binding for each of
 * the seven injected fields, and getDependencies reports them so the graph can validate them. get
 * or injectMembers then reads each binding into the matching field. attach must complete before
 * get or injectMembers, since the binding fields start null. Each get call builds a new fragment.
 */
package com.hp.linkreadersdk;

import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from {@code com.hp.linkreadersdk.EasyReadingFragment} to its dependencies.
 */
public final class EasyReadingFragment$$InjectAdapter extends Binding<EasyReadingFragment>
    implements MembersInjector<EasyReadingFragment>, Provider<EasyReadingFragment> {
  private Binding<LinkReaderManager> linkReaderManager;
  private Binding<Presenter> presenter;
  private Binding<QRCodeResolverDomainDownloader> qrCodeResolverDomainDownloader;
  private Binding<ConnectionState> connectionState;
  private Binding<DialogsControl> dialogsControl;
  private Binding<PayoffResultHandler> payoffResultHandler;
  private Binding<LinkReaderCaptureManager> linkReaderCaptureManager;

  public EasyReadingFragment$$InjectAdapter() {
    // Both keys are given, so the graph can construct the fragment through get as well as fill an
    // existing one; NOT_SINGLETON means no instance is cached.
    super("com.hp.linkreadersdk.EasyReadingFragment", "members/com.hp.linkreadersdk.EasyReadingFragment", NOT_SINGLETON, EasyReadingFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and each request is tied to EasyReadingFragment
    // so a missing binding is reported against it.
    linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager", EasyReadingFragment.class, getClass().getClassLoader());
    presenter = (Binding<Presenter>) linker.requestBinding("com.hp.linkreadersdk.Presenter", EasyReadingFragment.class, getClass().getClassLoader());
    qrCodeResolverDomainDownloader = (Binding<QRCodeResolverDomainDownloader>) linker.requestBinding("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", EasyReadingFragment.class, getClass().getClassLoader());
    connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", EasyReadingFragment.class, getClass().getClassLoader());
    dialogsControl = (Binding<DialogsControl>) linker.requestBinding("com.hp.linkreadersdk.payoff.DialogsControl", EasyReadingFragment.class, getClass().getClassLoader());
    payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.linkreadersdk.payoff.PayoffResultHandler", EasyReadingFragment.class, getClass().getClassLoader());
    linkReaderCaptureManager = (Binding<LinkReaderCaptureManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderCaptureManager", EasyReadingFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because constructing the fragment needs nothing beyond its
    // no-argument constructor.
    injectMembersBindings.add(linkReaderManager);
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(qrCodeResolverDomainDownloader);
    injectMembersBindings.add(connectionState);
    injectMembersBindings.add(dialogsControl);
    injectMembersBindings.add(payoffResultHandler);
    injectMembersBindings.add(linkReaderCaptureManager);
  }

  @Override
  public EasyReadingFragment get() {
    // The constructor runs before injection, so the injected fields are still null inside it.
    EasyReadingFragment result = new EasyReadingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EasyReadingFragment object) {
    // Each binding's get may return a new or a shared object, depending on how that type is bound
    // in the graph.
    object.linkReaderManager = linkReaderManager.get();
    object.presenter = presenter.get();
    object.qrCodeResolverDomainDownloader = qrCodeResolverDomainDownloader.get();
    object.connectionState = connectionState.get();
    object.dialogsControl = dialogsControl.get();
    object.payoffResultHandler = payoffResultHandler.get();
    object.linkReaderCaptureManager = linkReaderCaptureManager.get();
  }
}
