package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the AMap search SDK stand-in (no such class in the SDK): the place list the stand-in
 * searches, read once from the class path resource /standin/places.json (stubs/resources), an
 * array of {id, title, snippet (address), lat, lng}.
 */
public final class PlaceList {
    private static List<PoiItem> places;

    private PlaceList() {
    }

    /**
     * Fresh copies of every place, in file order.
     */
    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = load();
        }
        List<PoiItem> copy = new ArrayList<>();
        for (PoiItem p : places) {
            copy.add(new PoiItem(p.getPoiId(), p.getLatLonPoint(), p.getTitle(), p.getSnippet()));
        }
        return copy;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<PoiItem> load() {
        List<PoiItem> list = new ArrayList<>();
        try (InputStream in = PlaceList.class.getResourceAsStream("/standin/places.json")) {
            if (in == null) {
                return Collections.emptyList();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new PoiItem(o.getString("id"), new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng")),
                        o.getString("title"), o.getString("snippet")));
            }
        } catch (IOException e) {
            return Collections.emptyList();
        }
        return list;
    }
}
