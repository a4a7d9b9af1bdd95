/*
 * Loads the regular or bold font file from the assets fonts folder; each call creates a fresh
 * Typeface rather than caching one.
 */
package com.hp.ibfs.copyprotection.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class CopyProtectionFont {

    public Typeface getFontReg(AssetManager assets) {
        String name = "fonts/HPSimplified_Rg.ttf";
        return Typeface.createFromAsset(assets, name);
    }

    public Typeface getFontBd(AssetManager assets) {
        String name = "fonts/HPSimplified_Bd.ttf";
        return Typeface.createFromAsset(assets, name);
    }

}
