/*
 * Reports whether GPS location is switched on for the device.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

/**
 * Device checks.
 */
public class Util {

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isGpsEnable(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off instead of throwing.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
