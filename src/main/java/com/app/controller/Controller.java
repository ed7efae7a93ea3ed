/*
 * Maps Fence objects to string params for the fence endpoints and posts them through ApiClient.
 * add and update share fenceParams, and update only adds the id.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FenceListP;
import com.app.model.protocol.bean.Fence;

import java.util.HashMap;
import java.util.Map;

/**
 * Places (fences): list, add, update.
 */
public class Controller {

    Controller() {
    }

    public void getFenceList(RequestDataCallback<FenceListP> cb) {
        ApiClient.post("/fence/list", null, FenceListP.class, cb);
    }

    public void addFence(Fence fence, RequestDataCallback<Fence> cb) {
        ApiClient.post("/fence/add", fenceParams(fence), Fence.class, cb);
    }

    /**
     * Sends every field of fence, with its id.
     */
    public void updateFence(Fence fence, RequestDataCallback<Fence> cb) {
        Map<String, String> params = fenceParams(fence);
        // The id is added after the shared fields, so addFence never sends one.
        params.put("id", String.valueOf(fence.getId()));
        ApiClient.post("/fence/update", params, Fence.class, cb);
    }

    /**
     * Null name and location become "", and a null type becomes "custom". Numbers go through
     * String.valueOf, so a latitude of 31.2 is sent as "31.2". fence itself must not be null.
     */
    private Map<String, String> fenceParams(Fence fence) {
        Map<String, String> params = new HashMap<>();
        params.put("name", fence.getName() == null ? "" : fence.getName());
        params.put("location", fence.getLocation() == null ? "" : fence.getLocation());
        params.put("latitude", String.valueOf(fence.getLatitude()));
        params.put("longitude", String.valueOf(fence.getLongitude()));
        params.put("radius", String.valueOf(fence.getRadius()));
        params.put("type", fence.getType() == null ? "custom" : fence.getType());
        params.put("status", String.valueOf(fence.getStatus()));
        return params;
    }
}
