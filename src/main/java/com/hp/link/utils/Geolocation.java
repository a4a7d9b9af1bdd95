/*
 * Looks up a device location from the location providers and publishes the first fix it finds in
 * the static foundGeolocationValue, which getUserLocation returns to LocationHolder callers.
 * showCurrentLocation must run first, because it stores the context and LocationManager that the
 * lookup methods and removeUpdates use. lastKnownLocation passes every provider except the passive
 * one to requestLocation, which calls setLocation on each in turn until one yields a cached fix.
 * setLocation registers a listener, reads the last-known location at once, and repeats that read
 * on an AsyncTask that can publish a fix later.
 */
package com.hp.link.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.hp.link.dialog.LocationServiceDialog;
import com.hp.linkreadersdk.LocationHolder;
import com.hp.linkreadersdk.utils.Utils;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Geolocation helper class.
 */
public class Geolocation implements LocationHolder {
    /**
     * Bundle key under which showLocationServiceDialog passes the dialog type to
     * LocationServiceDialog.
     */
    static String TYPE_OF_DIALOG = "TYPE_OF_DIALOG";

    /**
     * Static, so one fix is shared by every instance. It is written on the main thread in
     * requestLocation and on AsyncTask threads in setLocation, and stays null until some provider
     * returns a last-known location.
     */
    public static Location foundGeolocationValue;

    Context context;
    LocationManager locationManager;
    Activity activity;
    Fragment fragment;
    FragmentManager fragmentManager;
    /**
     * Holds the last synchronous read in setLocation and is never cleared, so a value left from an
     * earlier lookup still ends the loop in requestLocation.
     */
    public Location geolocation;

    /**
     * Every callback is empty: registering the listener keeps a provider running, and fixes are
     * read back through getLastKnownLocation.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(final Location location) {
            //do nothing;
        }
    };

    /**
     * Set true only after the dialog is actually shown; callers reset it with
     * setIsLocationServiceDialogShowing.
     */
    boolean isLocationServiceDialogShowing = false;

    public void showCurrentLocation(final Context context, final Fragment inFragment) throws InterruptedException, IOException {
        this.fragment = inFragment;
        this.fragmentManager = fragment.getFragmentManager();
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        lastKnownLocation();
    }

    public void lastKnownLocation() throws InterruptedException {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

        // getAllProviders includes disabled providers. The passive provider is dropped because it
        // only relays fixes that other providers produce.
        List<String> matchingProviders = this.locationManager.getAllProviders();
        matchingProviders.remove(LocationManager.PASSIVE_PROVIDER);

        requestLocation(matchingProviders);
    }

    public void requestLocation(List<String> matchingProviders) {
        for (String provider : matchingProviders) {
            // The test checks GPS and network rather than the loop's provider. If both are off,
            // every provider is skipped. If either is on, each provider is tried, including
            // disabled ones.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                continue;
            }

            setLocation(provider);
            // Only setLocation's synchronous read sets geolocation, so the loop stops at the first
            // provider with a cached fix; an AsyncTask result never ends it.
            if (geolocation != null) {
                foundGeolocationValue = geolocation;
                // If no provider yields a fix here, the listener stays registered until an
                // AsyncTask finds one or removeUpdates is called.
                removeUpdates();
                Timber.d("Geolocation found: %s, %s", foundGeolocationValue.getLatitude(), foundGeolocationValue.getLongitude());
                break;
            }

            Timber.d("Geolocation still not found!");
        }
    }

    /**
     * Shows the location service dialog on the fragment's manager.
     */
    public void showLocationServiceDialog(Fragment fragment, LocationServiceDialog.LocationServiceDialogCallback callback,
                                          String typeOfDialog) {
        // Overwrites the fragmentManager from showCurrentLocation. If it is null, the dialog is
        // skipped and the flag stays false.
        fragmentManager = fragment.getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_OF_DIALOG, typeOfDialog);
        LocationServiceDialog dialog = new LocationServiceDialog();
        dialog.setArguments(bundle);
        dialog.setCallback(callback);
        if (fragmentManager != null) {
            dialog.show(fragmentManager, null);
            isLocationServiceDialogShowing = true;
        }
    }

    public void setIsLocationServiceDialogShowing(boolean isShowing) {
        this.isLocationServiceDialogShowing = isShowing;
    }

    /* gets if the location service for the system is enabled in the Android Settings*/
    public boolean isLocationServiceEnabled(final Context activity) {
        // Also replaces the locationManager field that setLocation and removeUpdates later use.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /* gets if the app has been granted the fine location permission by the user */
    public boolean isAppLocationServiceEnabled(final Context activity) {
        // Checks only fine location, while setLocation proceeds when either fine or coarse is
        // granted.
        return activity.checkSelfPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void setLocation(final String provider) {
        if (Utils.isAndroidM()) {
            // With neither permission granted, nothing is requested, no AsyncTask starts, and
            // geolocation keeps its previous value.
            if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                // A minimum of 20000 ms and 100 m between updates; because the callbacks are
                // ignored, this only paces how often the provider refreshes its cached fix.
                locationManager.requestLocationUpdates(provider, 20000, 100, locationListener);
                // Null when the provider has no cached fix, which sends requestLocation on to the
                // next provider.
                geolocation = locationManager.getLastKnownLocation(provider);

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // A further last-known lookup runs on a background thread. Once a fix exists,
                        // it is published for getUserLocation and the listener is unregistered.
                        Location lastKnown = locationManager.getLastKnownLocation(provider);

                        if (lastKnown != null) {
                            foundGeolocationValue = lastKnown;
                            locationManager.removeUpdates(locationListener);
                        }

                        return null;
                    }

                }.execute();
            }
        } else {
            locationManager.requestLocationUpdates(provider, 20000, 100, locationListener);
            geolocation = locationManager.getLastKnownLocation(provider);

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Location lastKnown = locationManager.getLastKnownLocation(provider);

                    if (lastKnown != null) {
                        foundGeolocationValue = lastKnown;
                        locationManager.removeUpdates(locationListener);
                    }

                    return null;
                }
            }.execute();
        }
    }

    public void removeUpdates() {
        // Needs locationManager, which is set by showCurrentLocation or isLocationServiceEnabled;
        // before either call this throws NullPointerException.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public Location getUserLocation() {
        return foundGeolocationValue;
    }
}
