/*
 * Binds WebViewActivity's web view and progress view by layout id, failing if either is absent,
 * and reset nulls both. The progress view is stored as a plain View, so it needs no cast.
 */
package com.hp.link.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.hp.link.R;

public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.web_progress_view, "field 'progressView'");
    target.progressView = view;
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.progressView = null;
  }
}
