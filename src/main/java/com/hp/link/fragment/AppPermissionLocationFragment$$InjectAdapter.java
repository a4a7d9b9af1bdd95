/*
 * Lets Dagger create and inject AppPermissionLocationFragment. attach looks up the binding for the
 * Section.FragmentFactory field and the members binding of BaseFragment, and getDependencies
 * reports both as member-injection dependencies. injectMembers sets the field, then hands the
 * object to the BaseFragment binding so inherited fields are filled too. get builds a fresh
 * instance on each call and injects it, and attach must have run first, since the binding fields
 * are null until then.
 */
package com.hp.link.fragment;

import com.hp.link.navigation.Section;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppPermissionLocationFragment$$InjectAdapter extends Binding<AppPermissionLocationFragment> implements Provider<AppPermissionLocationFragment>, MembersInjector<AppPermissionLocationFragment> {
  private Binding<Section.FragmentFactory> sectionFragmentFactory;
  private Binding<BaseFragment> supertype;

  public AppPermissionLocationFragment$$InjectAdapter() {
    // The two keys name the provided type and its members injection; false marks the binding as
    // not a singleton.
    super("com.hp.link.fragment.AppPermissionLocationFragment", "members/com.hp.link.fragment.AppPermissionLocationFragment", false, AppPermissionLocationFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sectionFragmentFactory = (Binding<Section.FragmentFactory>) linker.requestBinding("com.hp.link.navigation.Section$FragmentFactory", AppPermissionLocationFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hp.link.fragment.BaseFragment", AppPermissionLocationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sectionFragmentFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppPermissionLocationFragment get() {
    AppPermissionLocationFragment result = new AppPermissionLocationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppPermissionLocationFragment object) {
    object.sectionFragmentFactory = sectionFragmentFactory.get();
    supertype.injectMembers(object);
  }
}
