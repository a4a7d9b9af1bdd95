package com.hp.linkreadersdk.coins.icon;

import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of com.hp.linkreadersdk.coins.icon.IconRepositoryService.
 */
public final class IconRepositoryService$$InjectAdapter extends Binding<IconRepositoryService> implements Provider<IconRepositoryService> {
  private Binding<RetrieveIconExecutorHolder> retrieveIconExecutorHolder;
  private Binding<RefreshExecutorHolder> refreshExecutorHolder;

  public IconRepositoryService$$InjectAdapter() {
    // Both a provide key and a members key are given, so the service can be requested directly.
    // false marks it as not a singleton.
    super("com.hp.linkreadersdk.coins.icon.IconRepositoryService", "members/com.hp.linkreadersdk.coins.icon.IconRepositoryService", false, IconRepositoryService.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime.
   */
  @Override
  public void attach(Linker linker) {
    retrieveIconExecutorHolder = (Binding<RetrieveIconExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", IconRepositoryService.class, getClass().getClassLoader());
    refreshExecutorHolder = (Binding<RefreshExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", IconRepositoryService.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather a complete list of the transitive dependencies
   * of injected and provided types.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor's parameters are listed as get bindings because they are needed to create
    // the instance, not to inject fields.
    getBindings.add(retrieveIconExecutorHolder);
    getBindings.add(refreshExecutorHolder);
  }

  /**
   * Returns an instance of the parameterized type with its dependencies
   * injected.
   */
  @Override
  public IconRepositoryService get() {
    // Each call builds a new service, each with its own empty repository cache.
    IconRepositoryService result = new IconRepositoryService(retrieveIconExecutorHolder.get(), refreshExecutorHolder.get());
    return result;
  }

}
