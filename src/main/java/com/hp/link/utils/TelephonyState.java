/*
 * Reports whether the device has a phone radio; the injected TelephonyManager must be set before
 * the call.
 */
package com.hp.link.utils;

import android.telephony.TelephonyManager;

import javax.inject.Inject;

public class TelephonyState {

    @Inject
    TelephonyManager telephonyManager;

    public boolean isTelephonyServiceAvailable() {
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
