package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's Tip: one input tip (a place matching typed text).
 */
public class Tip {
    private final String poiId;
    private final String name;
    private final String address;
    private final String district;
    private final LatLonPoint point;

    Tip(String poiId, String name, String address, String district, LatLonPoint point) {
        this.poiId = poiId;
        this.name = name;
        this.address = address;
        this.district = district;
        this.point = point;
    }

    public String getPoiID() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Here the point comes from a listed place. An SDK tip that names no single place has a null
     * point.
     */
    public LatLonPoint getPoint() {
        return point;
    }
}
