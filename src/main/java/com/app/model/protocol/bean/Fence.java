/*
 * A place with a radius, stored by the server and edited on the client: name, location text,
 * coordinates, radius, type and on/off status, plus a client-only createNew flag. Editors change a
 * clone, so the shown original keeps its values until the server agrees.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

/**
 * A place with a radius. latitude/longitude 0.0 means no place chosen yet; status 0 off, 1 on.
 */
public class Fence extends BaseProtocol implements Cloneable {
    private int id;
    private String name;
    private String location;
    private double latitude;
    private double longitude;
    private int radius;
    private String type;
    private int status;
    private boolean createNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set on the client by whoever opens the place editor for a new place; never sent.
     */
    @JSONField(serialize = false)
    public boolean isCreateNew() {
        return createNew;
    }

    /**
     * deserialize = false here and serialize = false on the getter keep this flag out of JSON in
     * both directions, so a server key with the same name cannot set it.
     */
    @JSONField(deserialize = false)
    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    /**
     * A copy to change before the server has accepted the change.
     */
    @Override
    public Fence clone() {
        try {
            // Object.clone makes a shallow copy. Every field declared here is a primitive or an
            // immutable String, so changing the copy leaves the original untouched.
            return (Fence) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; the AssertionError marks that.
            throw new AssertionError(e);
        }
    }
}
