package com.hp.linkreadersdk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/**
 * Whether the device has a network connection now.
 */
public class ConnectionState {

    @Inject
    ConnectivityManager connectivityManager;

    @Inject
    public ConnectionState() {
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
