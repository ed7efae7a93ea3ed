package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's MyLocationStyle: how the map shows the device's own location (the
 * "blue dot" and its accuracy circle). Setters chain as in the SDK.
 */
public class MyLocationStyle {
    /**
     * Nothing in this stub acts on interval, strokeColor, myLocationType or myLocationIcon. The
     * SDK uses them to drive location updates and to set how the my-location marker looks.
     */
    private long interval = 1000;
    private boolean showMyLocation = true;
    private int radiusFillColor = 0x333476FF;
    private int strokeColor = 0xFF3476FF;
    private int myLocationType = 1;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
