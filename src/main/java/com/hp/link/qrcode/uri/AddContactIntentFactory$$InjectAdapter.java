/*
 * Dagger binding that supplies AddContactIntentFactory through its no-argument constructor; it
 * asks the linker for no dependencies and is not marked singleton, so each get builds a new
 * instance.
 */
package com.hp.link.qrcode.uri;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AddContactIntentFactory$$InjectAdapter extends Binding<AddContactIntentFactory> implements Provider<AddContactIntentFactory> {

  public AddContactIntentFactory$$InjectAdapter() {
    super("com.hp.link.qrcode.uri.AddContactIntentFactory", "members/com.hp.link.qrcode.uri.AddContactIntentFactory", false, AddContactIntentFactory.class);
  }

  @Override
  public AddContactIntentFactory get() {
    return new AddContactIntentFactory();
  }

}
