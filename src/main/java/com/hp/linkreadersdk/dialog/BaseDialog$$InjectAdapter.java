package com.hp.linkreadersdk.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} for fields and methods annotated with {@code @Inject}.
 *
 * <p>Code like this would produce this type of {@code MembersInjector}: <pre><code>
 *
 * public final class Lorem {
 *   {@code @Inject} Ipsum ipsum;
 *   {@code @Inject} Ipsum getIpsum() { ... };
 * }
 *
 * class Lorem$$InjectAdapter extends {@code Binding<Lorem>} implements {@code MembersInjector<Lorem>} {
 *   private {@code Binding<Lorem>} ipsum;
 *   public void attach({@code Linker linker}) {
 *     ipsum = linker.requestBinding("my.package.Ipsum", Lorem.class);
 *   }
 *   public void injectMembers({@code Lorem object}) {
 *     object.ipsum = ipsum.get();
 *   }
 * }
 *
 * </code></pre>
 */
public final class BaseDialog$$InjectAdapter extends Binding<BaseDialog>
    implements MembersInjector<BaseDialog> {
  private Binding<Bus> bus;

  public BaseDialog$$InjectAdapter() {
    // A null provide key means this binding only injects fields into an existing BaseDialog and
    // never constructs one. It is also not a singleton.
    super(null, "members/com.hp.linkreadersdk.dialog.BaseDialog", false, BaseDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key string must match the key Bus is bound under. This adapter's class loader is used to
    // resolve it.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseDialog.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency so the linker attaches it before injectMembers
    // runs.
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(BaseDialog object) {
    // Overwrites the field on every call with whatever the Bus binding supplies.
    object.bus = bus.get();
  }
}
