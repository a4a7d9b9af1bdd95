/*
 * Binds the layout's prototype_image view to the fragment's prototypeImage field and routes taps
 * on that view to redirectToUrl, while reset clears the field so the fragment stops holding the
 * view once it is torn down.
 */
package com.hp.link.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hp.link.R;

public class PrototypePayoffFragment$$ViewInjector<T extends PrototypePayoffFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method so that a missing view produces a readable
    // error message.
    view = finder.findRequiredView(source, R.id.prototype_image, "field 'prototypeImage' and method 'redirectToUrl'");
    target.prototypeImage = finder.castView(view, R.id.prototype_image, "field 'prototypeImage'");
    // ButterKnife's debouncing listener drops rapid repeat taps, so one burst of taps opens the
    // redirect only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.redirectToUrl();
        }
      });
  }

  @Override public void reset(T target) {
    target.prototypeImage = null;
  }
}
