/*
 * Dagger binding that fills the injected fields of a PayoffActivity. attach() looks up the
 * PayoffResultHandler binding and the members binding of BaseActivity, and it must run before
 * get() or injectMembers(), because both fields are null until then. injectMembers() sets the
 * handler field and then lets BaseActivity inject its own fields.
 */
package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.activity.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link PayoffActivity}.
 */
public final class PayoffActivity$$InjectAdapter extends Binding<PayoffActivity>
    implements MembersInjector<PayoffActivity>, Provider<PayoffActivity>
{

  private Binding<PayoffResultHandler> payoffResultHandler;
  private Binding<BaseActivity> supertype;

  public PayoffActivity$$InjectAdapter() {
    super("com.hp.linkreadersdk.payoff.PayoffActivity", "members/com.hp.linkreadersdk.payoff.PayoffActivity", false, PayoffActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.linkreadersdk.payoff.PayoffResultHandler", PayoffActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field injection rather than a provided instance,
    // so only the superclass fields get filled.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.hp.linkreadersdk.activity.BaseActivity", PayoffActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(payoffResultHandler);
      injectMembersBindings.add(supertype);
  }

  @Override
  public PayoffActivity get() {
    PayoffActivity result = new PayoffActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PayoffActivity object) {
    object.payoffResultHandler = payoffResultHandler.get();
    // The superclass injection runs after this class's field is set, so the whole hierarchy is
    // injected in one call.
    supertype.injectMembers(object);
  }

}
