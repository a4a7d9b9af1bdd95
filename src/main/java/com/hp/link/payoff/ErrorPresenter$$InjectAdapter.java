/*
 * Dagger binding for ErrorPresenter that builds each instance through the no-argument constructor;
 * it requests no other bindings and injects no members.
 */
package com.hp.link.payoff;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding which offers an ErrorPresenter instance
 */
public final class ErrorPresenter$$InjectAdapter extends Binding<ErrorPresenter> implements Provider<ErrorPresenter> {
  public ErrorPresenter$$InjectAdapter() {
    super(ErrorPresenter.class.getName(), "members/" + ErrorPresenter.class.getName(), false, ErrorPresenter.class);
  }

  @Override
  public ErrorPresenter get() {
    return new ErrorPresenter();
  }

}
