/*
 * Binding that builds PDFNativePrinter for dagger: attach asks the linker for the HttpClient
 * binding, getDependencies reports it, and get constructs a new printer around the client it
 * supplies.
 */
package com.hp.link.printing;

import com.hp.link.http.HttpClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PDFNativePrinter$$InjectAdapter extends Binding<PDFNativePrinter> implements Provider<PDFNativePrinter> {
  private Binding<HttpClient> client;

  public PDFNativePrinter$$InjectAdapter() {
    super("com.hp.link.printing.PDFNativePrinter", "members/com.hp.link.printing.PDFNativePrinter", false, PDFNativePrinter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Must run before get, which dereferences this binding.
    client = (Binding<HttpClient>) linker.requestBinding("com.hp.link.http.HttpClient", PDFNativePrinter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(client);
  }

  @Override
  public PDFNativePrinter get() {
    return new PDFNativePrinter(client.get());
  }

}
