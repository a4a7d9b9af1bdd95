package com.hp.link.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hp.link.LiveLinkApp;

import timber.log.Timber;

public class ActionBarSetup {
  public static final String ACTION_BAR_TITLE_TYPEFACE = "roboto_bold";
  public static final float ACTION_BAR_TITLE_SIZE_SP = 18.0f;

  /**
   * Standard navigation mode with title, home icon and up-caret all shown. Subclasses can override
   * this to change the layout.
   */
  protected void configureActionBarParameters(ActionBar actionBar) {
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Sets the title first, then restyles the platform's own title view if it can be found. A
   * missing view is only logged, and the title keeps the default font.
   */
  protected void configureActionBarTitleTextView(ActionBar actionBar, int titleId, Activity activity) {
    actionBar.setTitle(titleId);

    // Now take care of the font. It's a bit of a mess because there's no clean way to get
    // hold of the relevant TextView.
    int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    View view = activity.findViewById(resId);
    if (view != null) {
      // The cast assumes the view with that id is a TextView.
      TextView tv = (TextView) view;
      // The cast assumes the application object is a LiveLinkApp. Any other class throws
      // ClassCastException.
      tv.setTypeface(((LiveLinkApp) activity.getApplicationContext()).getTypeface(ACTION_BAR_TITLE_TYPEFACE));
      // TypedValue.COMPLEX_UNIT_SP tells the setTextSize call to interpret the value as an sp unit which
      // is like a dp unit but is also scaled inversely with respect to the user's font size preference.
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ACTION_BAR_TITLE_SIZE_SP);
    } else {
      Timber.w("Could not set ActionBar title typeface and size");
    }
  }

  /**
   * Does nothing when the activity has no action bar, for example with a theme that omits it.
   */
  public void setupActionBar(Activity activity, int titleId) {
    ActionBar actionBar = activity.getActionBar();
    if (actionBar != null) {
      configureActionBarParameters(actionBar);
      configureActionBarTitleTextView(actionBar, titleId, activity);
    }
  }
}
