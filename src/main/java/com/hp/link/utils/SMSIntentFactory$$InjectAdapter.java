package com.hp.link.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing a SMSIntentFactory.  This binding has no dependencies to link.
 */
public final class SMSIntentFactory$$InjectAdapter extends Binding<com.hp.link.utils.SMSIntentFactory> implements Provider<com.hp.link.utils.SMSIntentFactory> {
  /**
   * Creates a new binding to a SMSIntentFactory.  The {@code super} constructor is supplied
   * with the provider key, the members key, whether the binding is a singleton,
   * and the concrete SMSIntentFactory class.
   */
  public SMSIntentFactory$$InjectAdapter() {
    // The key strings must match the class name. The false flag means not a singleton, so every
    // get() builds a new factory.
    super("com.hp.link.utils.SMSIntentFactory", "members/com.hp.link.utils.SMSIntentFactory", false, com.hp.link.utils.SMSIntentFactory.class);
  }

  /**
   * Returns a new instance of a SMSIntentFactory.
   * This is invoked by the injector when a SMSIntentFactory instance is needed.
   */
  @Override
  public com.hp.link.utils.SMSIntentFactory get() {
    // There is nothing to link, so construction alone is complete.
    return new com.hp.link.utils.SMSIntentFactory();
  }
}
