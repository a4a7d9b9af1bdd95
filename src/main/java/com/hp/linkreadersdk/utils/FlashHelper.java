package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the device has a camera flash to light the scene.
 */
@Singleton
public class FlashHelper {

    @Inject
    public FlashHelper() {
    }

    public boolean deviceHasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
