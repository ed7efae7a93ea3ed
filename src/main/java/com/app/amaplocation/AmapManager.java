package com.app.amaplocation;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.bravatro.amap.PoiSearchCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device location and place search. Fixes come from Android's LocationManager (GPS and network
 * providers, delivered on the main looper); while location runs the foreground notification is
 * shown. Each fix, with the battery level and the address of the nearest known place, is reported
 * to the server, which keeps it as the user's location and footprint. Places are searched through
 * the map SDK's POI search.
 */
public class AmapManager {
    /**
     * Id of the "location is running" notification.
     */
    public static final int NOTIFICATION_ID = 1001;

    /**
     * A fix is reported when it is the first one, has moved at least this far from the last
     * reported one, or the last report is older than REPORT_INTERVAL_MS.
     */
    private static final float REPORT_DISTANCE_M = 10f;
    private static final long REPORT_INTERVAL_MS = 30_000L;
    /**
     * The address of a fix is the nearest known place within this distance.
     */
    private static final int ADDRESS_RADIUS_M = 1000;

    private static AmapManager instance;

    private final Context context;
    private Notification foregroundNotification;
    private boolean running;
    private Location lastLocation;
    private Location lastReported;
    private long lastReportTime;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AmapManager(Context context) {
        Context base = context != null ? context : RuntimeData.getInstance().getContext();
        this.context = base.getApplicationContext() != null ? base.getApplicationContext() : base;
    }

    public static synchronized AmapManager getInstance(Context context) {
        if (instance == null) {
            instance = new AmapManager(context);
        }
        return instance;
    }

    /**
     * The notification shown while location runs.
     */
    public void setForegroundNotification(Notification notification) {
        this.foregroundNotification = notification;
        if (running) {
            showNotification();
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (running) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
                requested = true;
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or the device has no such provider: use the other one.
            }
        }
        running = requested;
        if (running) {
            showNotification();
        }
    }

    public void restartLocation() {
        stopLocation();
        startLocation();
    }

    public void stopLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        running = false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * The latest fix, or null before the first one.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Places within radius metres of the point, nearest first; null when there is none.
     */
    public void searchPoi(com.app.model.protocol.bean.Location location, int radius, final PoiSearchCallback callback) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch search = new PoiSearch(context, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), radius));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (callback == null) {
                    return;
                }
                if (rCode != 1000 || result == null || result.getPois() == null || result.getPois().isEmpty()) {
                    callback.onPoiResult(null);
                } else {
                    callback.onPoiResult(new ArrayList<>(result.getPois()));
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }

    private void onFix(Location location) {
        lastLocation = location;
        if (!RuntimeData.getInstance().isLoggedIn()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastReported != null && lastReported.distanceTo(location) < REPORT_DISTANCE_M
                && now - lastReportTime < REPORT_INTERVAL_MS) {
            return;
        }
        lastReported = location;
        lastReportTime = now;
        ControllerManager.getUserController().reportLocation(location.getLatitude(), location.getLongitude(),
                addressOf(location), getBatteryLevel(), new RequestDataCallback<BaseProtocol>());
    }

    /**
     * The address of the nearest known place, else the coordinates.
     */
    private String addressOf(Location location) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(1);
        PoiSearch search = new PoiSearch(context, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), ADDRESS_RADIUS_M));
        List<PoiItem> pois = search.searchPOI().getPois();
        if (pois != null && !pois.isEmpty()) {
            PoiItem nearest = pois.get(0);
            return nearest.getSnippet() + nearest.getTitle() + "附近";
        }
        return String.format(Locale.US, "%.5f,%.5f", location.getLatitude(), location.getLongitude());
    }

    /**
     * Battery charge in percent (0 when unknown).
     */
    private int getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                return level * 100 / scale;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                return Math.max(0, batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            }
        }
        return 0;
    }

    private void showNotification() {
        if (foregroundNotification == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, foregroundNotification);
        }
    }
}
