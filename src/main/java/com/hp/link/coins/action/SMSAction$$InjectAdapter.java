/*
 * Fills the @Inject fields of SMSAction through Dagger's runtime linker. attach must run first: it
 * looks up one binding for each injected field type and one for CoinAction's members.
 * getDependencies reports those bindings, and injectMembers copies each binding's value into the
 * matching field of an existing SMSAction.
 */
package com.hp.link.coins.action;

import com.hp.link.utils.SMSIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the members of {@link com.hp.link.coins.action.SMSAction} and supports {@code getDependencies}.
 * This binding injects non-private fields, constructors and methods as well as public & protected constructors.
 * @see com.hp.link.coins.action.SMSAction
 */
public final class SMSAction$$InjectAdapter extends Binding<SMSAction> implements MembersInjector<SMSAction> { 
 
  public SMSAction$$InjectAdapter() {
    // The provide key is null and only the members key is given, so this binding only injects into
    // SMSAction objects created elsewhere; false marks it as not a singleton.
    super(null, "members/com.hp.link.coins.action.SMSAction", false, SMSAction.class);  
  }  
 
 
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentFactory = (Binding<SMSIntentFactory>) linker.requestBinding("com.hp.link.utils.SMSIntentFactory", SMSAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SMSAction.class, getClass().getClassLoader());
    telephonyState = (Binding<TelephonyState>) linker.requestBinding("com.hp.link.utils.TelephonyState", SMSAction.class, getClass().getClassLoader());
    // The trailing false, true let CoinAction's members binding resolve even if CoinAction
    // declares no injectable members of its own.
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.link.coins.action.CoinAction", SMSAction.class, getClass().getClassLoader(), false, true);
  }
 
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set, and getBindings stays empty, because this
    // binding never calls a constructor.
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(telephonyState);
    injectMembersBindings.add(supertype);
  }
 
    @Override
  public void injectMembers(SMSAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    object.telephonyState = telephonyState.get();
    // The subclass's own fields are set before CoinAction's members are injected into the same
    // object.
    supertype.injectMembers(object);
  }
 
  private Binding<SMSIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<TelephonyState> telephonyState;
  private Binding<CoinAction> supertype;
}
