/*
 * Sets the typeface named by TYPEFACE, fetched from Typefaces with the view's own context, on
 * every instance; each of the three constructors finishes with init.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hp.linkreadersdk.Typefaces;

/**
 * A TextView in the SDK's regular typeface.
 */
public class TextView extends android.widget.TextView {

    public static final String TYPEFACE = "roboto_regular";

    public TextView(Context context) {
        super(context);
        init();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor, so it replaces any typeface that XML attributes or a
     * style applied.
     */
    private void init() {
        setTypeface(Typefaces.getTypeface(TYPEFACE, getContext()));
    }
}
