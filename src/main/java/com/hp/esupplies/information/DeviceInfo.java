/*
 * Builds a device identifier that stays the same across calls and, through shared preferences,
 * across runs, and reports the model and system strings from Build. The identifier is read on the
 * first request that has a context: a stored value wins, then the secure ANDROID_ID, then the
 * telephony device ID, then a random UUID, and the chosen value is stored.
 */
package com.hp.esupplies.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Class that gathers all the required information about the device such as identifying strings ect 
 */
public class DeviceInfo 
{
    public static DeviceInfo info = new DeviceInfo();   // default instance
    
    private static final String kPREFERENCES_SECTION = "com.hp.eSupplies.identifier";
    private static final String kDEVICE_ID_PREFS_KEY = "unique_device_id";
    
    private String fDeviceIdentifier;
    
    /**
     * With a null context and nothing cached this returns null and caches nothing, so a later call
     * with a context still loads the identifier.
     */
    public String getDeviceIdentifier(final Context context)
    {
        if (fDeviceIdentifier == null && context != null)
            readDeviceIdentifier(context);
        return fDeviceIdentifier;
    }

    public String getModelIdentifier() {
        return Build.MODEL;
    }
    
    public String getSystemIdentifier() {
        // For example, a release of "4.4" gives "Android 4.4".
        StringBuilder sb = new StringBuilder("Android ");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }
    
    private void readDeviceIdentifier(final Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(kPREFERENCES_SECTION, Context.MODE_PRIVATE);
        String deviceId = prefs != null ? prefs.getString(kDEVICE_ID_PREFS_KEY, null) : null;
        if (deviceId != null) {
            fDeviceIdentifier = deviceId;
            return;
        }
        // choose one of the following in priority order
        deviceId= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One fixed ANDROID_ID value is handled like a missing one and falls through to the
        // telephony lookup.
        if (deviceId == null || "9774d56d682e549c".equals(deviceId)) {
            // some devices have a bug which produces same android_id
            deviceId= null;
            // Any exception here, including a null service, leaves deviceId null so the UUID
            // fallback applies.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);                    
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                // ignore
            }
        }
        // A fresh UUID differs on every call, so only the stored copy keeps it stable.
        if (deviceId == null) {
            // the same device can have different IDs over reinstallations
            deviceId = UUID.randomUUID().toString();
        }
        if (deviceId != null) {
            fDeviceIdentifier = deviceId;
            // Without preferences the identifier lasts only as long as this instance.
            if (prefs != null)
                prefs.edit().putString(kDEVICE_ID_PREFS_KEY, deviceId).commit();
        }
    }
}
