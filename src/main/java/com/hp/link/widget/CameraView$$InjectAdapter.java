/*
 * Dagger members injector for CameraView. attach resolves four bindings through the Linker, and
 * getDependencies reports them. injectMembers copies the bus, analytics and executor into
 * CameraView's package-private fields, then hands the object to the superclass's member binding.
 * attach must run before injectMembers, because the binding fields stay null until then.
 */
package com.hp.link.widget;

import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;
import com.hp.link.analytics.CameraAnalytics;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CameraView$$InjectAdapter extends Binding<CameraView> implements MembersInjector<CameraView> {
  private Binding<Bus> bus;
  private Binding<CameraAnalytics> cameraAnalytics;
  private Binding<CameraExecutorHolder> factoryExecutor;
  private Binding<CameraSurfaceView> supertype;

  public CameraView$$InjectAdapter() {
    // The null provider key means this binding only fills members of an existing CameraView and
    // never constructs one; false marks it as not a singleton.
    super(null, "members/com.hp.link.widget.CameraView", false, CameraView.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CameraView.class, getClass().getClassLoader());
    cameraAnalytics = (Binding<CameraAnalytics>) linker.requestBinding("com.hp.link.analytics.CameraAnalytics", CameraView.class, getClass().getClassLoader());
    factoryExecutor = (Binding<CameraExecutorHolder>) linker.requestBinding("com.hp.link.widget.CameraExecutorHolder", CameraView.class, getClass().getClassLoader());
    // The members/ key requests the field injector of CameraSurfaceView, so inherited injected
    // fields are filled as well.
    supertype = (Binding<CameraSurfaceView>) linker.requestBinding("members/com.talbemex.dms.helpers.camerahelper.CameraSurfaceView", CameraView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(cameraAnalytics);
    injectMembersBindings.add(factoryExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CameraView object) {
    object.bus = bus.get();
    object.cameraAnalytics = cameraAnalytics.get();
    object.factoryExecutor = factoryExecutor.get();
    // Superclass members are filled last, after this class's own three fields.
    supertype.injectMembers(object);
  }
}
