package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMap (com.amap.api:3dmap is not served by any registry): the state
 * of one MapView. It keeps the camera (target, zoom), the map type, markers, circles, the
 * my-location style and fix, and fires the map-loaded and camera-change listeners.
 * Web Mercator with 256-pixel tiles: at zoom z the world is 256 * 2^z pixels wide.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    /**
     * Starts over Beijing at city zoom, as the SDK does before anything moves the camera.
     */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private boolean loaded;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            mapView.invalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Fired once, when the map view is first laid out. A listener added after that runs on the
     * next main-loop turn.
     */
    public void addOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
        if (loaded) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        mapView.invalidate();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /**
     * The device fix the map shows as its my-location dot. The SDK locates by itself; the
     * stand-in is handed the fix (AmapHelper / MapUtil pass AmapManager's last fix).
     */
    public void setMyLocation(Location location) {
        this.myLocation = location;
        mapView.invalidate();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMapType(int type) {
        this.mapType = type;
        mapView.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Metres per screen pixel at the camera's latitude and zoom.
     */
    public float getScalePerPixel() {
        return (float) (156543.03 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * Moves the camera at once and fires onCameraChange then onCameraChangeFinish.
     */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, redraw);
        circles.add(circle);
        mapView.invalidate();
        return circle;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Circle> getCircles() {
        return circles;
    }

    private void applyCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom >= 0 ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)) : camera.zoom;
        setCamera(new CameraPosition(target, zoom));
        fireCameraChangeFinish();
    }

    void setCamera(CameraPosition position) {
        camera = position;
        mapView.invalidate();
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(camera);
        }
    }

    void fireCameraChangeFinish() {
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChangeFinish(camera);
        }
    }

    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (OnMapLoadedListener listener : new ArrayList<>(mapLoadedListeners)) {
            listener.onMapLoaded();
        }
    }

    /**
     * World pixel x of a longitude at the camera zoom.
     */
    double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize();
    }

    /**
     * World pixel y of a latitude at the camera zoom.
     */
    double worldY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * worldSize();
    }

    double longitudeAt(double worldX) {
        return worldX / worldSize() * 360.0 - 180.0;
    }

    double latitudeAt(double worldY) {
        double n = Math.PI - 2 * Math.PI * worldY / worldSize();
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, camera.zoom);
    }
}
