/*
 * Shows one LocationPoint on an Amap map, with the member's name, avatar and address.
 * onCreateContent loads the layout and finds the MapView. onAfterCreate then creates the map,
 * reads the point passed as the screen's param, and either fills the views and marker through
 * showPoint or, with no point, shows a toast and closes. onResume, onPause and onDestroy forward
 * to the MapView, which the map SDK needs to run the map and release it.
 */
package com.dordabex.auth.location.checktrack;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.bravatro.AmapHelper;
import com.module.auth.R;

/**
 * One footprint on the map: a marker at the point, with the member's name, avatar and the
 * point's address. The point is the navigation argument (AppController.showLocation).
 */
public class TrackCheckWidget extends BaseWidget implements TrackCheckView {

    /**
     * Map zoom level used when the camera is centred on the point.
     */
    private static final int ZOOM = 16;

    private TrackCheckPresenter presenter;
    private MapView mapView;
    private AMap aMap;
    private ImageLoader avatarLoader;

    public TrackCheckWidget(Context context) {
        super(context);
    }

    public TrackCheckWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackCheckWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_track_check);
        mapView = findViewById(R.id.map);
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Given null, so no map state is restored after recreation; showPoint centres the camera
        // on the point anyway.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        LocationPoint point = (LocationPoint) getParam();
        // Without a point there is nothing to show, so the screen closes and showPoint is never
        // reached.
        if (point == null) {
            showToast("没有位置信息");
            finish();
            return;
        }
        showPoint(point);
    }

    private void showPoint(LocationPoint point) {
        // A null or empty nickname shows blank, and a missing location shows 未知地点.
        setText(R.id.tv_name, TextUtils.isEmpty(point.getNickname()) ? "" : point.getNickname());
        setText(R.id.tv_location, TextUtils.isEmpty(point.getLocation()) ? "未知地点" : point.getLocation());
        // The default avatar is both the loader's placeholder and the fallback passed here, so a
        // null url still shows a picture.
        avatarLoader.displayImage(point.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar),
                R.mipmap.icon_default_avatar);

        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // Marks the point and centres the camera on it.
        AmapHelper.addMarker(aMap, ZOOM, latLng, true, R.mipmap.icon_track_dot_blue);
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    public Presenter getPresenter() {
        // Built on the first request and kept, so later calls get the same presenter.
        if (presenter == null) {
            presenter = new TrackCheckPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip the forwards if the map view was never found.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The widget's own teardown runs first, then the map is destroyed.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
