/*
 * Dagger binding that builds MimeTypeResolver through its Context constructor. attach asks the
 * linker for the Context binding, getDependencies reports it, and get constructs a new resolver
 * from the linked Context, so attach must run before get.
 */
package com.hp.linkreadersdk.resolver.mime;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<MimeTypeResolver>} implementation which satisfies
 * Dagger's infrastructure requirements by injecting the {@code MimeTypeResolver}
 * constructor {@code MimeTypeResolver(android.content.Context)}.
 */
public final class MimeTypeResolver$$InjectAdapter extends Binding<MimeTypeResolver> implements Provider<MimeTypeResolver> {
  private Binding<Context> context;

  public MimeTypeResolver$$InjectAdapter() {
    super("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", "members/com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", true, MimeTypeResolver.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MimeTypeResolver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor's Context is a dependency; nothing is added for members injection.
    getBindings.add(context);
  }

  @Override
  public MimeTypeResolver get() {
    return new MimeTypeResolver(context.get());
  }
}
