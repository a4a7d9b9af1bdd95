/*
 * Binds the about_text view of an inflated layout into AboutFragment.textView, failing when that
 * view is missing or not a TextView, and sets the field back to null on reset.
 */
package com.hp.link.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.link.R;

public class AboutFragment$$ViewInjector<T extends AboutFragment> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.about_text, "field 'textView'");
        target.textView = finder.<TextView>castView(view, R.id.about_text, "field 'textView'");
    }

    public void reset(T target) {
        target.textView = null;
    }
}
