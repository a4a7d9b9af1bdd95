package com.hp.link.widget;

import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} for {@code RotatingTip}.
 * Use this class when it is necessary to inject members on an already
 * constructed instance.
 */
public final class RotatingTip$$InjectAdapter extends Binding<RotatingTip>
    implements MembersInjector<RotatingTip> {
  private Binding<Bus> bus;

  private Binding<FlashHelper> flashHelper;

  /** Constructs a new instance of this Binding. */
  public RotatingTip$$InjectAdapter() {
    // There is no provide key, only a members key, so this binding injects fields into an existing
    // instance and never constructs one. It is not a singleton.
    super(null, "members/com.hp.link.widget.RotatingTip", false, RotatingTip.class);
  }

  /**
   * Prepares this binding for injection.
   *
   * @param linker The linker that is used to request the bindings
   *               that the entry point depends upon.
   */
  @Override
  public void attach(Linker linker) {
    // These keys are fully qualified type names and must match the types of the injected fields.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RotatingTip.class,
        getClass().getClassLoader());
    flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper",
        RotatingTip.class, getClass().getClassLoader());
  }

  /**
   * Provides the injectable dependencies.
   *
   * @param getBindings The set to fill with bindings requiring to be satisfied.
   * @param injectMembersBindings The set to fill with injects-members bindings requiring to be satisfied.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Both bindings must be linked before injectMembers can read them.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(flashHelper);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   *
   * @param object The instance in which the fields should be injected.
   */
  @Override
  public void injectMembers(RotatingTip object) {
    // This runs from the RotatingTip constructor, before bus.register. The fields are
    // package-private so this class can assign them.
    object.bus = bus.get();
    object.flashHelper = flashHelper.get();
  }
}
