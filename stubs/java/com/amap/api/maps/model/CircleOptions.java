package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's CircleOptions: centre, radius in metres and colours of a circle to add.
 */
public class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor = 0x223476FF;
    private int strokeColor = 0xFF3476FF;
    private float strokeWidth = 2f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
