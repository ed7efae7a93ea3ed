package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's BitmapDescriptor: names the drawable resource of a marker icon.
 */
public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
