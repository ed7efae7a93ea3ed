/*
 * Two-step map screen for choosing a fence's place and radius. Step one is search mode: the user
 * pans the map or searches, and each camera stop or search result triggers a POI lookup. The first
 * POI of each result becomes selectedPoi and is marked with a center marker and a range circle.
 * Step two shows the name field and a save button that hands the fence, name, radius and POI to
 * SelectLocationPresenter. The radius in meters is always baseRadius + progress * 4, shared by the
 * slider, the circle and the save call. MapView lifecycle calls are forwarded from the widget's
 * own lifecycle methods.
 */
package com.dordabex.auth.location.selectlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.Location;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.app.controller.AppController;
import com.module.auth.R;
import com.bravatro.AmapHelper;
import com.bravatro.amap.PoiSearchCallback;

import java.util.List;

public class AuthSelectLocationWidget extends BaseWidget implements SelectLocationView {

    private SelectLocationPresenter presenter;

    private Bundle savedInstanceState;
    private MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Last zoom level for which a POI search was run. It also sets the marker's zoom argument.
     */
    private float zoom = 15.0f;

    private PoiItem selectedPoi;    //选中的地点
    private Fence fence;

    /**
     * Last map center used for a search or a marker. It is compared in onCameraChangeFinish to
     * skip repeat searches.
     */
    private LatLng lastLatLng;
    /**
     * Starts true so the first camera change after opening does not start a POI search.
     */
    private boolean skipNextCameraChange = true;
    /**
     * Set after a search result comes back from the location search screen, so the next POI result
     * moves the camera there.
     */
    private boolean needsLocationUpdate = false;

    private SeekBar seekBar;
    private TextView rangeText;
    /**
     * Default meters. It matches progress 50: 100 + 50 * 4 = 300.
     */
    private int radius = 300;
    private int baseRadius = 100;
    private int progress = 50;

    private EditText nameEdit;

    private Marker centerMarker;
    private Circle rangeCircle;

    /**
     * True while the bottom button means "next" and false once it means "save".
     */
    private boolean searchMode = false;

    public AuthSelectLocationWidget(Context context) {
        super(context);
    }

    public AuthSelectLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSelectLocationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_location_auth);

        mapView = findViewById(R.id.map);

        rangeText = findViewById(R.id.tv_range_m);
        seekBar = findViewById(R.id.seek_bar);
        nameEdit = findViewById(R.id.edt_name);

        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        showSearchStep();

        // The saved state must be set through setSavedInstanceState before this runs.
        mapView.onCreate(getSavedInstanceState());
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(false);

        // The fence being edited is passed in through temp data. Null means a brand-new place.
        fence = (Fence) presenter.getDataStore().getTempData("FENCE", true);

        if (fence != null) {
            if (fence.getRadius() != 0) {
                this.radius = fence.getRadius();
                // Inverse of baseRadius + progress * 4, using integer division. For example, 500 m
                // gives (500 - 100) / 4 = 100, and 302 m gives 50.
                this.progress = (radius - baseRadius) / 4;
                seekBar.setProgress(progress);
            }

            // A fence with stored coordinates is searched around its own point. Otherwise the map
            // waits to load and then centers on the user.
            if (fence.getLatitude() != 0 && fence.getLongitude() != 0) {

                AmapManager.getInstance(getContext()).searchPoi(new Location(fence.getLatitude(), fence.getLongitude()), radius, poiSearchCallback);

                AmapHelper.setZoomLevel(aMap, 5);
            } else {
                aMap.addOnMapLoadedListener(mapLoadedListener);
            }
        } else {
            aMap.addOnMapLoadedListener(mapLoadedListener);
        }

        seekBar.setProgress(progress);

        // The label shows the stored radius. This can differ from the slider's value when the
        // radius is not 100 plus a multiple of 4.
        rangeText.setText(radius + "米");
    }

    /**
     * Switches to the save step. Only fences of type "custom" can be renamed.
     */
    private void showFenceEditor() {
        if (fence != null) {
            if (!TextUtils.isEmpty(fence.getName())) {
                nameEdit.setText(fence.getName());
            }

            if (!TextUtils.equals("custom", fence.getType())) {
                nameEdit.setEnabled(false);
            } else {
                nameEdit.setEnabled(true);
            }
        }

        searchMode = false;

        setVisibility(R.id.ll_container, VISIBLE);
        setText(R.id.tv_operation, "保存");
        setVisibility(R.id.rl_search, GONE);
    }

    private void showSearchStep() {
        searchMode = true;
        setVisibility(R.id.ll_container, GONE);
        setText(R.id.tv_operation, "下一步");
        setVisibility(R.id.rl_search, VISIBLE);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.iv_my_location, clickListener);
        setViewClickListener(R.id.rl_search, clickListener);
        setViewClickListener(R.id.tv_operation, clickListener);

        // aMap must already be obtained by onAfterCreate before listeners are added here.
        aMap.addOnCameraChangeListener(cameraListener);
    }

    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // Does nothing until a POI has been selected.
            setMapLocation(true);
            AmapHelper.moveToMyLocation(aMap);
        }
    };

    private AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (rangeCircle != null) {
                // Converts meters to a circle size through the map scale. For example, at 2 m per
                // pixel and progress 50, (100 / 2) * (300 / 100) = 150.
                rangeCircle.setRadius((int) ((100 / aMap.getScalePerPixel()) *
                        ((baseRadius + progress * 4) / 100f)));
                rangeCircle.setCenter(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            // A search runs only when zoom or center actually changed since the last search.
            if (cameraPosition.zoom != zoom || !cameraPosition.target.equals(lastLatLng)) {

                if (skipNextCameraChange) {
                    skipNextCameraChange = false;
                    return;
                }

                AmapManager.getInstance(getContext()).searchPoi(new Location(cameraPosition.target.latitude, cameraPosition.target.longitude), 300, poiSearchCallback);
                lastLatLng = cameraPosition.target;

                zoom = cameraPosition.zoom;
            }
        }
    };

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();

            if (id == R.id.iv_my_location) {
                AmapHelper.moveToMyLocation(aMap);
            } else if (id == R.id.rl_search) {
                presenter.getAppController().openLocationSearch();
            } else if (id == R.id.tv_operation) {
                if (searchMode) {
                    showFenceEditor();
                } else {
                    // Save sends the slider's radius in meters, not the value in the radius field.
                    presenter.saveFence(fence, nameEdit, baseRadius + progress * 4, selectedPoi);
                }
            }
        }
    };

    private PoiSearchCallback poiSearchCallback = new PoiSearchCallback() {
        @Override
        public void onPoiResult(List<PoiItem> poiItemList) {
            // A null result shows a toast. An empty list goes on to showPoiResults, which ignores
            // it.
            if (poiItemList == null) {
                showToast("无结果");
            } else {
                showPoiResults(poiItemList);
            }
        }
    };

    private void showPoiResults(List<PoiItem> poiItemList) {
        if (poiItemList == null || poiItemList.isEmpty()) {
            return;
        }

        // The nearest match is taken to be the first item of the result list.
        this.selectedPoi = poiItemList.get(0);
        setVisibility(R.id.all_bottom_rootview, VISIBLE);
        setMapLocation(needsLocationUpdate);
    }

    private void setMapLocation(boolean animateCamera) {
        // The flag is cleared before the guard, so a pending camera move is dropped if no POI is
        // set.
        needsLocationUpdate = false;
        if (selectedPoi == null || selectedPoi.getLatLonPoint() == null
                || aMap == null) {
            return;
        }

        lastLatLng = new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());

        // Once the marker and circle exist, a new POI only moves the camera, and only when asked
        // to.
        if (centerMarker != null && rangeCircle != null) {
            if (!animateCamera) {
                return;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLng(lastLatLng));
        } else {
            centerMarker = AmapHelper.addMarker(aMap, (int) zoom, lastLatLng, true, R.mipmap.icon_track_dot_blue);
            // Pins the marker to the map view's center pixel, so it stays centered while the map
            // pans under it.
            centerMarker.setPositionByPixels(getMapCenterPoint().x, getMapCenterPoint().y);

            // Same meter-to-circle conversion as in the camera and slider listeners.
            radius = (int) ((100 / aMap.getScalePerPixel()) * ((baseRadius + progress * 4) / 100f));
            rangeCircle = AmapHelper.addCircle(aMap, lastLatLng, radius);
        }
    }


    public Point getMapCenterPoint() {
        int left = mapView.getLeft();
        int right = mapView.getRight();
        int top = mapView.getTop();
        int bottom = mapView.getBottom();
        // Center in the parent's coordinates. For example, x = 0 and width 1080 give 540.
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        return new Point(x, y);
    }


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // e.g. progress 25 gives 200 m.
            rangeText.setText((baseRadius + progress * 4) + "米");
            AuthSelectLocationWidget.this.progress = progress;


            if (rangeCircle != null) {
                // Resizes the existing circle at once as the slider moves.
                radius = (int) ((100 / aMap.getScalePerPixel()) * ((baseRadius + AuthSelectLocationWidget.this.progress * 4) / 100f));
                rangeCircle.setRadius(radius);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the location search are handled. The chosen tip arrives through temp data,
        // not the Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == AppController.REQUEST_LOCATION_SEARCH) {
            // The chosen tip is consumed from temp data. The second argument is the same flag used
            // when reading the fence.
            Tip tip = (Tip) presenter.getDataStore().getTempData("select_center", true);
            if (tip != null && tip.getPoint() != null) {
                // A 500 m search around the chosen point. The flag makes its first result move the
                // camera.
                AmapManager.getInstance(getContext()).searchPoi(new Location(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), 500, poiSearchCallback);
                needsLocationUpdate = true;
            }
        }
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectLocationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Read once by onAfterCreate for mapView.onCreate.
     */
    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its host's lifecycle calls forwarded. Null checks cover calls made before
        // onCreateContent.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
