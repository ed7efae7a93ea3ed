/*
 * A latitude/longitude pair. The no-argument constructor leaves both at 0.0 for the setters to
 * fill, and the two-argument one sets both at once.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A point to search around.
 */
public class Location implements Serializable {
    private double latitude;
    private double longitude;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
