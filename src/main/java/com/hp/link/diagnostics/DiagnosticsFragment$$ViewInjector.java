/*
 * Binds the fragment's list and empty-message views from an inflated layout and clears them again.
 * inject looks each required view up by id and casts it into the target's field, and reset sets
 * both fields back to null.
 */
package com.hp.link.diagnostics;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

import de.timroes.android.listview.EnhancedListView;

public class DiagnosticsFragment$$ViewInjector<T extends DiagnosticsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The field description is passed along so a missing view can be reported by name. The list
      // uses the platform list id, not an app resource id.
      view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
      target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
      view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
      target.emptyView = finder.castView(view, R.id.empty, "field 'emptyView'");
    }

    @Override public void reset(T target) {
      target.listView = null;
      target.emptyView = null;
    }
  }
