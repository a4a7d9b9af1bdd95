/*
 * Immutable location payoff that holds latitude, longitude and altitude as doubles, together with
 * the trigger source. GeoPayoffParser builds it with an altitude of 0 when the URI gives none.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Location;

class LocationPayoff extends BasePayoff implements Location {
    private final double latitude;
    private final double longitude;
    private final double altitude;

    /**
     * The values are stored as given, with no range check on latitude or longitude.
     */
    public LocationPayoff(double latitude, double longitude, double altitude, TriggerType source) {
        super(source);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;

    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.LOCATION;
    }
}
