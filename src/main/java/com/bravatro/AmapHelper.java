/*
 * Camera, marker and circle helpers for an AMap used by the place picker. moveToMyLocation reads
 * the last fix held by AmapManager, so it only moves once that manager has a location. The other
 * helpers act on the map directly, and return the overlay they add.
 */
package com.bravatro;

import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.app.amaplocation.AmapManager;
import com.app.model.RuntimeData;

/**
 * Map helpers of the place picker.
 */
public class AmapHelper {
    /**
     * The fill is the stroke's colour with a low alpha byte (0x22 against 0xFF), so the circle's
     * area stays see-through inside an opaque outline.
     */
    private static final int CIRCLE_FILL_COLOR = 0x223476FF;
    private static final int CIRCLE_STROKE_COLOR = 0xFF3476FF;

    public static void setZoomLevel(AMap aMap, int zoom) {
        // moveCamera jumps without animation, unlike the animateCamera call in moveToMyLocation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * Shows the device's last fix on the map and moves the camera there, keeping the zoom.
     * Nothing happens before the first fix.
     */
    public static void moveToMyLocation(AMap aMap) {
        Location fix = AmapManager.getInstance(RuntimeData.getInstance().getContext()).getLastLocation();
        if (fix == null) {
            return;
        }
        aMap.setMyLocation(fix);
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(fix.getLatitude(), fix.getLongitude())));
    }

    /**
     * Adds a marker with the icon at latLng; with moveCamera the camera goes there at the zoom.
     */
    public static Marker addMarker(AMap aMap, int zoom, LatLng latLng, boolean moveCamera, int iconRes) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(iconRes)));
        if (moveCamera) {
            // newLatLngZoom sets the centre and the zoom in one step.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
        return marker;
    }

    public static Circle addCircle(AMap aMap, LatLng center, int radius) {
        return aMap.addCircle(new CircleOptions().center(center).radius(radius)
                .fillColor(CIRCLE_FILL_COLOR).strokeColor(CIRCLE_STROKE_COLOR).strokeWidth(2f));
    }
}
