/*
 * Butter Knife injector that binds ScanHistoryFragment's list view and empty-state text view from
 * an inflated layout, and nulls both on reset. findRequiredView is used for both ids, so the
 * layout has to contain android.R.id.list and R.id.empty.
 */
package com.hp.link.history;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

import de.timroes.android.listview.EnhancedListView;

public class ScanHistoryFragment$$ViewInjector<T extends ScanHistoryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.listView = (EnhancedListView) finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'listView'"), android.R.id.list, "field 'listView'");
    target.emptyView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty, "field 'emptyView'"), R.id.empty, "field 'emptyView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyView = null;
  }
}
