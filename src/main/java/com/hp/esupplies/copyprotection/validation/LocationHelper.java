/*
 * Keeps the device's most recent location fix from the best enabled provider. startUpdateLocation
 * seeds the fix with the most accurate last-known location across enabled providers and subscribes
 * for updates; each later fix is kept only if it is newer than the stored one. When the current
 * provider goes out of service or is disabled, or any provider reports itself temporarily
 * unavailable, the helper unsubscribes and subscribes again with the saved context.
 * getLastLocation returns the stored fix only while it is under 12 hours old.
 */
package com.hp.esupplies.copyprotection.validation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.List;

class LocationHelper implements LocationListener {

    private Location fLastLocation = null;
    private String fCurrentProvider;
    private Context fContext = null;

    private static final long kUPDATE_TIMEOUT = 1000 * 60 * 60 * 12; // =12h

    public void startUpdateLocation(Context context) {
        if (context == null) {
            return;
        }
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        final Criteria criteria = new Criteria();
        // With enabledOnly true the choice is limited to enabled providers; null means none is
        // usable, so nothing is subscribed, though the context is still saved for later restarts.
        fCurrentProvider = manager.getBestProvider(criteria, true);
        if (fCurrentProvider != null) {
            this.applyBetterLocation(this.getLastKnownLocation(manager));
            // Asks for updates at most every 500 ms and only after at least 1 m of movement.
            manager.requestLocationUpdates(fCurrentProvider, 500, 1, this);
        }
        fContext = context;
    }

    public void stopLocationUpdates(Context context) {
        LocationManager manager = null;
        if (context != null) {
            manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (manager != null) {
            manager.removeUpdates(this);
        }
        fContext = null;
    }

    public Location getLastLocation() {
        if (isValidLocation(fLastLocation)) {
            return fLastLocation;
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.applyBetterLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Because of the grouping, TEMPORARILY_UNAVAILABLE from any provider forces a restart,
        // while OUT_OF_SERVICE does so only for the current provider.
        if (    ((fCurrentProvider != null) && fCurrentProvider.equals(provider) &&
                 (status == LocationProvider.OUT_OF_SERVICE))
                || (status == LocationProvider.TEMPORARILY_UNAVAILABLE) ) {
            // Copied first because stopLocationUpdates clears fContext before startUpdateLocation
            // needs it.
            Context context = fContext;
            stopLocationUpdates(context);
            startUpdateLocation(context);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        if ((fCurrentProvider != null) && fCurrentProvider.equals(provider)) {
            Context context = fContext;
            stopLocationUpdates(context);
            startUpdateLocation(context);
        }
    }

    private Location applyBetterLocation(Location location) {
        if (location != null) {
            if (fLastLocation == null) {
                fLastLocation = location;
            } else {
                // Judged by timestamp alone, not accuracy; a fix with an equal time leaves the
                // stored one in place.
                if (location.getTime() > fLastLocation.getTime()) {
                    fLastLocation = location;
                }
            }
        }

        return fLastLocation;
    }

    private static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }

        return ((System.currentTimeMillis() - location.getTime()) < kUPDATE_TIMEOUT);
    }

    private Location getLastKnownLocation(LocationManager manager) {
        Location lastKnownLocation = null;
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location loc = manager.getLastKnownLocation(provider);
            if (loc != null) {
                // A smaller accuracy value means a tighter radius, so the most precise cached fix
                // wins whatever its age.
                if (lastKnownLocation == null || loc.getAccuracy() < lastKnownLocation.getAccuracy()) {
                    lastKnownLocation = loc;
                }
            }
        }

        if (lastKnownLocation == null) {
            return null;
        }

        return lastKnownLocation;
    }
}
