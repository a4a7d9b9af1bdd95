/*
 * Dagger binding that supplies PayoffResultHandler instances and fills their injected field.
 * attach must run before get or injectMembers, since it resolves the DialogsControl binding that
 * injectMembers reads; get builds with the no-argument constructor and then injects.
 */
package com.hp.link.payoff;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding which offers a PayoffResultHandler instance and injects its members
 */
public final class PayoffResultHandler$$InjectAdapter extends Binding<PayoffResultHandler> implements Provider<PayoffResultHandler>, MembersInjector<PayoffResultHandler> {
  private Binding<DialogsControl> dialogsControlCreator;

  public PayoffResultHandler$$InjectAdapter() {
    super(PayoffResultHandler.class.getName(), "members/" + PayoffResultHandler.class.getName(), false, PayoffResultHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Looks up DialogsControl by its fully qualified class-name key, naming PayoffResultHandler as
    // the requester.
    dialogsControlCreator = (Binding<DialogsControl>) linker.requestBinding("com.hp.link.payoff.DialogsControl", PayoffResultHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency, not a constructor one, because it is set on a
    // field after construction.
    injectMembersBindings.add(dialogsControlCreator);
  }

  @Override
  public PayoffResultHandler get() {
    PayoffResultHandler result = new PayoffResultHandler();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PayoffResultHandler object) {
    object.dialogsControlCreator = dialogsControlCreator.get();
  }

}
