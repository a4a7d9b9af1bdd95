package com.hp.linkreadersdk.resolver.preview;

import android.content.Context;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PreviewInfoFragment>} implementation which satisfies
 * dependencies of that type, and knows how to inject itself.
 * Scoping: If a binding scope annotation is present on the type, this binding
 * is configured to use that scope for its instances. If no scope annotation is
 * found, this binding is configured not to use any scope, i.e.,
 * {@code Binding.getScope()} returns {@code Scoper.NONE}.
 */
public final class PreviewInfoFragment$$InjectAdapter extends Binding<PreviewInfoFragment> implements MembersInjector<PreviewInfoFragment>, Provider<PreviewInfoFragment> {
  private Binding<Picasso> picasso;
  private Binding<Context> appContext;
  private Binding<PreviewInfoResolver> previewInfoResolver;
  private Binding<MimeTypeResolver> mimeTypeResolver;

  /**
   * Creates a binding for {@code PreviewInfoFragment}.
   */
  public PreviewInfoFragment$$InjectAdapter() {
    // The first key is for providing the fragment and the second is for injecting its members.
    // false means not a singleton, so every get() builds a new fragment.
    super("com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", false, PreviewInfoFragment.class);
  }

  /**
   * Invoked by a linker to resolve all dependencies for this binding.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names and must match the types of the @Inject fields. Renaming
    // or moving a type needs a matching key here.
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", PreviewInfoFragment.class, getClass().getClassLoader());
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", PreviewInfoFragment.class, getClass().getClassLoader());
    previewInfoResolver = (Binding<PreviewInfoResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", PreviewInfoFragment.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PreviewInfoFragment.class, getClass().getClassLoader());
  }

  /**
   * Copies all of the {@code Binding}'s of the dependencies of this binding into the supplied set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a member binding because the fragment receives them through fields, not
    // through its constructor.
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(previewInfoResolver);
    injectMembersBindings.add(mimeTypeResolver);
  }

  /**
   * Returns the {@code PreviewInfoFragment} instance for injection as required by the injectable constructor.
   */
  @Override
  public PreviewInfoFragment get() {
    // Uses the no-arg constructor, then fills the @Inject fields.
    PreviewInfoFragment result = new PreviewInfoFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Copies dependency instances to the supplied {@code PreviewInfoFragment}'s fields.
   */
  @Override
  public void injectMembers(PreviewInfoFragment object) {
    // Writes the fields directly, which works only because they are package-private and this
    // adapter is in the same package.
    object.picasso = picasso.get();
    object.appContext = appContext.get();
    object.previewInfoResolver = previewInfoResolver.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
  }

}
