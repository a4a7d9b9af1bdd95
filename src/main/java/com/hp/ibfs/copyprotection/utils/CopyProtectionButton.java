/*
 * Button for layout XML inflation that swaps its typeface for the regular font read from app
 * assets through CopyProtectionFont.
 */
package com.hp.ibfs.copyprotection.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CopyProtectionButton extends Button {

    public CopyProtectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is built for every instance constructed.
        CopyProtectionFont font = new CopyProtectionFont();
        Typeface tf = font.getFontReg(context.getAssets());
        setTypeface(tf);
    }

}
