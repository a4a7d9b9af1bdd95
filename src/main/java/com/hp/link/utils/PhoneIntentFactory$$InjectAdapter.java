package com.hp.link.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing a PhoneIntentFactory.  This binding has no dependencies to link.
 */
public final class PhoneIntentFactory$$InjectAdapter extends Binding<com.hp.link.utils.PhoneIntentFactory> implements Provider<com.hp.link.utils.PhoneIntentFactory> {
  /**
   * Creates a new binding to a PhoneIntentFactory.  The {@code super} constructor is supplied
   * with the provider key, the members key, whether the binding is a singleton,
   * and the concrete PhoneIntentFactory class.
   */
  public PhoneIntentFactory$$InjectAdapter() {
    // The key strings must match the class name. The false flag means not a singleton, so every
    // get() returns a fresh factory.
    super("com.hp.link.utils.PhoneIntentFactory", "members/com.hp.link.utils.PhoneIntentFactory", false, com.hp.link.utils.PhoneIntentFactory.class);
  }

  /**
   * Returns a new instance of a PhoneIntentFactory.
   * This is invoked by the injector when a PhoneIntentFactory instance is needed.
   */
  @Override
  public com.hp.link.utils.PhoneIntentFactory get() {
    // There are no dependencies, so the plain constructor is enough.
    return new com.hp.link.utils.PhoneIntentFactory();
  }
}
