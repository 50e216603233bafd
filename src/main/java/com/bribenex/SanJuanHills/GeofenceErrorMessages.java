/*
 * Turns a geofencing status code into a message read from the app's string resources. Callers pass
 * a Context so the resources can be looked up.
 */
package com.bribenex.SanJuanHills;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Maps geofencing status codes to readable error messages.
 */
public class GeofenceErrorMessages {

    // Suppresses default constructor, ensuring non-instantiability.
    private GeofenceErrorMessages() {
    }

    /**
     * Three known geofence codes each map to their own string resource. Any other code, including
     * codes that are not geofence-specific, falls to the default case and returns the generic
     * unknown-error string.
     */
    public static String getErrorString(Context context, int errorCode) {
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }
}
