package com.amap.api.maps.model;

import android.graphics.Point;

/**
 * Stand-in for the AMap SDK's Marker: a point on the map, either at a LatLng or fixed at a pixel
 * of the map view (setPositionByPixels).
 */
public class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private Point pixelPosition;
    private final Runnable redraw;

    /**
     * Made by AMap.addMarker; redraw asks the map view to draw again.
     */
    public Marker(MarkerOptions options, Runnable redraw) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Pins the marker to a pixel of the map view, whatever the camera does.
     */
    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
        redraw.run();
    }

    /**
     * The pinned pixel, or null when the marker follows its LatLng.
     */
    public Point getPixelPosition() {
        return pixelPosition;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
