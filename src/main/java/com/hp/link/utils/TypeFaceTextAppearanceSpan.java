/*
 * A TextAppearanceSpan that also forces a typeface, given directly or looked up by name from the
 * LiveLinkApp application. It fakes any bold or italic style that the paint had but the typeface
 * lacks.
 */
package com.hp.link.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import com.hp.link.LiveLinkApp;

public class TypeFaceTextAppearanceSpan extends TextAppearanceSpan {
    private final Typeface mTypeface;

    public TypeFaceTextAppearanceSpan(Context context, int appearance, Typeface typeface) {
        super(context, appearance);
        mTypeface = typeface;
    }

    public TypeFaceTextAppearanceSpan(Context context, int appearance, String typefaceName) {
        super(context, appearance);
        // Throws ClassCastException if the application context is not a LiveLinkApp.
        mTypeface = ((LiveLinkApp)context.getApplicationContext()).getTypeface(typefaceName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (mTypeface != null) {

            final int oldStyle = paint.getTypeface() != null ? paint.getTypeface().getStyle() : 0;
            // Example: an old style of BOLD_ITALIC (3) with a BOLD typeface (1) gives 3 & ~1 = 2,
            // so only italic is faked, with a -0.25 skew.
            final int fakeStyle = oldStyle & ~mTypeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(mTypeface);
        }

        // A size of 0 or less from the appearance leaves the paint's size unchanged.
        if (getTextSize() > 0) {
            paint.setTextSize(getTextSize());
        }
    }
}
