/*
 * Lets the Dagger object graph fill the linkReaderManager field of an existing CaptureManagerBase.
 * attach resolves the binding, getDependencies reports it so the graph can check it, and
 * injectMembers copies its value into the object.
 */
package com.hp.linkreadersdk;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from {@code members/com.hp.linkreadersdk.CaptureManagerBase} to its members.
 */
public final class CaptureManagerBase$$InjectAdapter extends Binding<CaptureManagerBase>
    implements MembersInjector<CaptureManagerBase> {
  private Binding<LinkReaderManager> linkReaderManager;

  public CaptureManagerBase$$InjectAdapter() {
    // The null provide key means this binding only fills fields and never constructs a
    // CaptureManagerBase.
    super(null, "members/com.hp.linkreadersdk.CaptureManagerBase", NOT_SINGLETON,
        CaptureManagerBase.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager",
        CaptureManagerBase.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(linkReaderManager);
  }

  @Override
  public void injectMembers(CaptureManagerBase object) {
    // attach must run first, because the binding field is null until then.
    object.linkReaderManager = linkReaderManager.get();
  }
}
