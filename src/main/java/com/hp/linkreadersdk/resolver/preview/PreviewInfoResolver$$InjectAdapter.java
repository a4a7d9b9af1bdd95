package com.hp.linkreadersdk.resolver.preview;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PreviewInfoResolver>} implementation which satisfies
 * dependencies of that type, and knows how to inject itself.
 * Scoping: If a binding scope annotation is present on the type, this binding
 * is configured to use that scope for its instances. If no scope annotation is
 * found, this binding is configured not to use any scope, i.e.,
 * {@code Binding.getScope()} returns {@code Scoper.NONE}.
 */
public final class PreviewInfoResolver$$InjectAdapter extends Binding<PreviewInfoResolver> implements Provider<PreviewInfoResolver> {
  private Binding<HTMLCharsetParser> htmlCharsetParser;
  private Binding<MimeTypeResolver> mimeTypeResolver;

  /**
   * Creates a binding for {@code PreviewInfoResolver}.
   */
  public PreviewInfoResolver$$InjectAdapter() {
    // true marks this binding as a singleton, matching the @Singleton on the class.
    super("com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver", true, PreviewInfoResolver.class);
  }

  /**
   * Invoked by a linker to resolve all dependencies for this binding.
   */
  @Override
  public void attach(Linker linker) {
    htmlCharsetParser = (Binding<HTMLCharsetParser>) linker.requestBinding("com.hp.linkreadersdk.resolver.preview.HTMLCharsetParser", PreviewInfoResolver.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PreviewInfoResolver.class, getClass().getClassLoader());
  }

  /**
   * Copies all of the {@code Binding}'s of the dependencies of this binding into the supplied set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are constructor dependencies, so they go in getBindings, whereas the fragment's
    // adapter puts its dependencies in the member set.
    getBindings.add(htmlCharsetParser);
    getBindings.add(mimeTypeResolver);
  }

  /**
   * Returns the {@code PreviewInfoResolver} instance for injection as required by the injectable constructor.
   */
  @Override
  public PreviewInfoResolver get() {
    // Arguments must follow the constructor's parameter order: the charset parser first, then the
    // mime type resolver.
    return new PreviewInfoResolver(htmlCharsetParser.get(), mimeTypeResolver.get());
  }

}
