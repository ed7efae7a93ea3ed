/*
 * A footprint list reply that doubles as the request body. It adds the tracked user's id, the
 * LocationPoint page and a VIP flag to what BaseListProtocol carries, and fastjson fills it
 * through the getters and setters.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.LocationPoint;

import java.util.List;

/**
 * A page of a member's footprints, newest first. As a request, id is the tracked user's id (null
 * = the signed-in user) and null footprints asks for the first page.
 */
public class LocationPointListP extends BaseListProtocol {
    private String id;
    private List<LocationPoint> footprints;
    private boolean vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LocationPoint> getFootprints() {
        return footprints;
    }

    public void setFootprints(List<LocationPoint> footprints) {
        this.footprints = footprints;
    }

    /**
     * Both accessors name the JSON key is_vip, so reading and writing use the same key rather than
     * the property name vip.
     */
    @JSONField(name = "is_vip")
    public boolean isVip() {
        return vip;
    }

    @JSONField(name = "is_vip")
    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
