package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for the AMap SDK's MapView (com.amap.api:3dmap is not served by any registry): a plain
 * view that draws its AMap's state on a light background (a dark one for the satellite type):
 * a grid, circles, markers as dots and the my-location dot. Dragging pans the camera.
 */
public class MapView extends FrameLayout {
    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /**
     * Does nothing in this stub, and neither do onPause, onDestroy or onSaveInstanceState. The
     * SDK's MapView relies on these calls from the host to run, save and release its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    getMap().onLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AMap aMap = getMap();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (dx != 0 || dy != 0) {
                    dragged = true;
                    CameraPosition camera = aMap.getCameraPosition();
                    double x = aMap.worldX(camera.target.longitude) - dx;
                    double y = aMap.worldY(camera.target.latitude) - dy;
                    aMap.setCamera(new CameraPosition(new LatLng(aMap.latitudeAt(y), aMap.longitudeAt(x)), camera.zoom));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    aMap.fireCameraChangeFinish();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragged = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMap aMap = getMap();
        boolean satellite = aMap.getMapType() == AMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? Color.rgb(58, 74, 56) : Color.rgb(242, 239, 233));

        // Grid lines every 64dp, fixed to the ground so they move with the camera.
        CameraPosition camera = aMap.getCameraPosition();
        double originX = aMap.worldX(camera.target.longitude) - getWidth() / 2.0;
        double originY = aMap.worldY(camera.target.latitude) - getHeight() / 2.0;
        float step = 64 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(satellite ? Color.rgb(80, 98, 76) : Color.rgb(225, 221, 212));
        for (float x = (float) (-(originX % step)); x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = (float) (-(originY % step)); y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }

        float scale = aMap.getScalePerPixel();
        for (Circle circle : aMap.getCircles()) {
            if (circle.getCenter() == null) {
                continue;
            }
            Point p = toScreen(aMap, circle.getCenter());
            float r = (float) (circle.getRadius() / scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(p.x, p.y, r, paint);
        }

        MyLocationStyle style = aMap.getMyLocationStyle();
        Location fix = aMap.getMyLocation();
        if (fix != null && (style == null || style.isMyLocationShowing())) {
            Point p = toScreen(aMap, new LatLng(fix.getLatitude(), fix.getLongitude()));
            float accuracy = Math.max(fix.getAccuracy() / scale, 12 * density);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style != null ? style.getRadiusFillColor() : 0x333476FF);
            canvas.drawCircle(p.x, p.y, accuracy, paint);
            drawDot(canvas, p.x, p.y, Color.rgb(52, 118, 255));
        }

        // Every marker is drawn as the same orange dot, and its BitmapDescriptor icon is never
        // read. The SDK draws the marker's icon instead.
        for (Marker marker : aMap.getMarkers()) {
            Point p = marker.getPixelPosition();
            if (p == null) {
                if (marker.getPosition() == null) {
                    continue;
                }
                p = toScreen(aMap, marker.getPosition());
            }
            drawDot(canvas, p.x, p.y, Color.rgb(255, 87, 51));
        }
    }

    private void drawDot(Canvas canvas, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 8 * density, paint);
        paint.setColor(color);
        canvas.drawCircle(x, y, 6 * density, paint);
    }

    private Point toScreen(AMap aMap, LatLng latLng) {
        CameraPosition camera = aMap.getCameraPosition();
        double x = aMap.worldX(latLng.longitude) - aMap.worldX(camera.target.longitude) + getWidth() / 2.0;
        double y = aMap.worldY(latLng.latitude) - aMap.worldY(camera.target.latitude) + getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
