package com.hp.linkreadersdk;

import android.content.Context;
import android.graphics.Typeface;

import com.hp.linkreadersdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets' fonts folder ("fonts/NAME.ttf"), each loaded once. A font that cannot
 * be loaded gives null, which leaves a view on its default typeface.
 */
public class Typefaces {

    private static final String TAG = Typefaces.class.getSimpleName();
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(String name, Context context) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    cache.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf"));
                } catch (RuntimeException e) {
                    Log.w(TAG, "Could not load typeface " + name, e);
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
