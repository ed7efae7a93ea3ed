/*
 * One point of a footprint list: place text, coordinates and stat_range_text from the server, plus
 * the nickname and avatar of the user it belongs to. LocationPointListP carries a page of these.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * One footprint. nickname and avatar_url are filled in on the client before the point is shown.
 */
public class LocationPoint implements Serializable {
    private String location;
    private double latitude;
    private double longitude;
    private String stat_range_text;
    /**
     * These stay null after parsing when the JSON lacks the keys. The name and avatar remain empty
     * until the client copies them from the tracked user.
     */
    private String nickname;
    private String avatar_url;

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

    public String getStat_range_text() {
        return stat_range_text;
    }

    public void setStat_range_text(String stat_range_text) {
        this.stat_range_text = stat_range_text;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
