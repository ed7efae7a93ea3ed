/*
 * Centres an AMap on the device's last known fix for the family map, applying an optional
 * my-location style first.
 */
package com.bravatro;

import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.amaplocation.AmapManager;
import com.app.model.RuntimeData;

/**
 * Map helpers of the family map.
 */
public class MapUtil {
    /**
     * Zoom used when the caller passes none (street level).
     */
    private static final float DEFAULT_ZOOM = 16f;

    /**
     * Applies the my-location style, shows the device's last fix and moves the camera there at
     * zoom (0 or less = DEFAULT_ZOOM). Nothing moves before the first fix.
     */
    public static void moveToMyLocation(AMap aMap, MyLocationStyle style, int zoom) {
        if (style != null) {
            // Applied before the fix check, so the style is set even when the camera does not
            // move.
            aMap.setMyLocationStyle(style);
        }
        Location fix = AmapManager.getInstance(RuntimeData.getInstance().getContext()).getLastLocation();
        if (fix == null) {
            return;
        }
        aMap.setMyLocation(fix);
        // Zoom 0 or below falls back to 16: zoom 0 animates to level 16, while zoom 12 animates to
        // 12.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fix.getLatitude(), fix.getLongitude()),
                zoom > 0 ? zoom : DEFAULT_ZOOM));
    }
}
