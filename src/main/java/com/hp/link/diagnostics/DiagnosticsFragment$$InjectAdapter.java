package com.hp.link.diagnostics;

import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An Adapter instance for class com.hp.link.diagnostics.DiagnosticsFragment.
 */
public final class DiagnosticsFragment$$InjectAdapter extends Binding<DiagnosticsFragment> implements Provider<DiagnosticsFragment>, MembersInjector<DiagnosticsFragment> {
  private Binding<PayoffIntentFactory> payoffIntentFactory;
  private Binding<PayoffResultHandler> payoffResultHandler;
  private Binding<ConnectionState> connectionState;

  /**
   * Creates a new instance for the injector to use internally.
   */
  public DiagnosticsFragment$$InjectAdapter() {
    // One key provides new fragments and the "members/" key injects existing ones. NOT_SINGLETON
    // means each get() builds a new fragment.
    super("com.hp.link.diagnostics.DiagnosticsFragment", "members/com.hp.link.diagnostics.DiagnosticsFragment", NOT_SINGLETON, DiagnosticsFragment.class);
  }

  /**
   * Attach method called after all Adapters have been created. This allows you to request
   * Bindings from the Linker that you dont have yet, such as injected fields
   */
  @Override public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name. These names must match the types of the
    // @Inject fields in DiagnosticsFragment.
    payoffIntentFactory = (Binding<PayoffIntentFactory>) linker.requestBinding("com.hp.link.resolver.PayoffIntentFactory", DiagnosticsFragment.class, getClass().getClassLoader());
    payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.link.payoff.PayoffResultHandler", DiagnosticsFragment.class, getClass().getClassLoader());
    connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", DiagnosticsFragment.class, getClass().getClassLoader());
  }

  /**
   * Add our dependencies the the set passed in
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field injections and none are constructor arguments, so they go only in the
    // members set.
    injectMembersBindings.add(payoffIntentFactory);
    injectMembersBindings.add(payoffResultHandler);
    injectMembersBindings.add(connectionState);
  }

  /**
   * Return a new DiagnosticsFragment injected with the injectables we asked for in attach()
   */
  @Override public DiagnosticsFragment get() {
    // The no-argument constructor leaves the injected fields null until injectMembers fills them.
    DiagnosticsFragment result = new DiagnosticsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Inject the attached injectables into DiagnosticsFragment.
   */
  @Override public void injectMembers(DiagnosticsFragment object) {
    // Direct assignment requires these fields to stay non-private and in the same package.
    object.payoffIntentFactory = payoffIntentFactory.get();
    object.payoffResultHandler = payoffResultHandler.get();
    object.connectionState = connectionState.get();
  }

}
