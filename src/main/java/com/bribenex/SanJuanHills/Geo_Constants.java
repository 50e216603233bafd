package com.bribenex.SanJuanHills;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/**
 * Defines app-wide constants and utilities
 */
public final class Geo_Constants {

    // Used to set an expiration time for a geofence. After this amount of time Location Services
    // stops tracking the geofence.
    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

    // Used with GEOFENCE_EXPIRATION_IN_HOURS to set a geofence expiration period in milliseconds
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
            GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;

    // Used to set the radius of a geofence in meters
    public static final float GEOFENCE_RADIUS_IN_METERS = 1 * 1609;

    // Used to create a unique key for storing application data in SharedPreferences
    public static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";

    // Used so that other components can get a list of geofences currently set up
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";

    // Used in the shared preferences file to indicate that geofences have been added
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";


     // Used to track the landmarks of all the centres.
    public static final HashMap<String, LatLng> AREA_LANDMARKS = new HashMap<String, LatLng>();

    static {
        // available centre and their geofencing and location details
        AREA_LANDMARKS.put("San Juan Hills", new LatLng(33.496084, -117.653486));
        
        // Each key becomes a geofence request ID, so keys must be unique: a repeated key replaces
        // the earlier entry. Every entry gets a 1609 m radius, and the map is read by
        // GeoService.populateGeofenceList.
        AREA_LANDMARKS.put("Panalinks Infotech", new LatLng(28.564917, 77.186096));
        
    }




    /**
     * Suppress default constructor for noninstantiability
     */
    private Geo_Constants() {
    }
}
