package com.hp.linkreadersdk;

import android.location.Location;

/**
 * Gives the SDK the user's location to send along with a resolve; null when none is known.
 */
public interface LocationHolder {

    Location getUserLocation();
}
