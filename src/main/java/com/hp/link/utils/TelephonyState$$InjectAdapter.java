package com.hp.link.utils;

import android.telephony.TelephonyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a TelephonyState.  Its TelephonyManager dependency is
 * resolved in {@link #attach(Linker)}.
 */
public final class TelephonyState$$InjectAdapter extends Binding<com.hp.link.utils.TelephonyState> implements Provider<com.hp.link.utils.TelephonyState>, MembersInjector<com.hp.link.utils.TelephonyState> {
  /**
   * Null until attach runs, so injectMembers and get must not be called before linking.
   */
  private Binding<android.telephony.TelephonyManager> telephonyManager;

  /**
   * Creates a new binding to a TelephonyState.  The {@code super} constructor is supplied
   * with the provider key, the members key, whether the binding is a singleton,
   * and the concrete TelephonyState class.
   */
  public TelephonyState$$InjectAdapter() {
    super("com.hp.link.utils.TelephonyState", "members/com.hp.link.utils.TelephonyState", false, com.hp.link.utils.TelephonyState.class);
  }

  /**
   * Links this adapter to dependencies required for dependency injection.
   */
  @Override
  public void attach(Linker linker) {
    // The manager's binding is looked up by its fully qualified class name, with TelephonyState
    // named as the class that requires it.
    telephonyManager = (Binding<android.telephony.TelephonyManager>)linker.requestBinding("android.telephony.TelephonyManager", com.hp.link.utils.TelephonyState.class, getClass().getClassLoader());
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(com.hp.link.utils.TelephonyState object) {
    // The binding supplies the manager that is assigned to the package-private field.
    object.telephonyManager = telephonyManager.get();
  }

  /**
   * Adds any dependencies required for dependency injection to a given set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported only as a members-injection dependency because the manager is field-injected and
    // the constructor takes no arguments.
    injectMembersBindings.add(telephonyManager);
  }

  /**
   * Returns the request TelephonyState instance injected with its dependencies.
   */
  @Override
  public com.hp.link.utils.TelephonyState get() {
    // The field is still null inside the constructor and is filled right after.
    com.hp.link.utils.TelephonyState result = new com.hp.link.utils.TelephonyState();
    injectMembers(result);
    return result;
  }
}
