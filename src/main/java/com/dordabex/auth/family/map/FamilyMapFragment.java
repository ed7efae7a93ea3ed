/*
 * Drives the family map tab. It has an AMap view showing the user's own location, a
 * pull-to-refresh list of family members fed by the presenter, and a bottom panel that the user
 * can drag between a small minimum height and half the window height. When the presenter passes a
 * member to showUser, the panel swaps to a detail card. For other members the card offers
 * navigation and history track; for the user's own entry it offers only that user's own track.
 * History track opens the VIP page unless the user is VIP or it is their own track. Lifecycle
 * calls are forwarded to the MapView, and each resume or return to view reloads the members and
 * the unread count and puts the panel back to its list view.
 */
package com.dordabex.auth.family.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.MenuDialog;
import com.app.listener.OnViewClickListener;
import com.app.menu.MenuOption;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.DisplayHelper;
import com.module.auth.R;
import com.dordabex.auth.helpful.HelpfulDialog;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.MapUtil;
import com.bravatro.kiwi.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMapFragment extends BaseFragment implements FamilyView {
    private FamilyPresenter presenter;
    private PullRefreshLayout refreshLayout;
    private FamilyMemberAdapter memberAdapter;
    private ImageLoader imageLoader;

    private TextView nicknameView;
    private TextView locationView;
    private TextView onlineTimeView;
    private AnsenTextView powerView;
    private ImageView avatarView;
    /**
     * The last non-null user passed to showUser. Navigation and history track act on it, and it is
     * kept after the panel is reset.
     */
    private User selectedUser;
    private LinearLayout bottomPanel;
    private LinearLayout bottomAnimPanel;
    /**
     * The Y position recorded at ACTION_DOWN, which later move events measure against.
     */
    private float touchStartY;


    private SwipeRecyclerView recyclerView;
    private MapView mapView = null;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    private MenuDialog mapChooserDialog;
    private MapStyleDialog mapTypeDialog;
    private HelpfulDialog helpDialog;

    /**
     * Starts at 200dp and is replaced in onAfterCreate by half the real window height, for example
     * 1200 pixels on a 2400-pixel window.
     */
    private int maxPanelHeight = DisplayHelper.dp2px(200);
    /**
     * The height that expandPanel animates the panel to.
     */
    private final int collapsedHeight = DisplayHelper.dp2px(200);

    /**
     * The lower bound for dragPanel, so the panel can never be dragged out of reach.
     */
    private final int minPanelHeight = DisplayHelper.dp2px(30);

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The offset is the distance from the down point, and it is positive when the
                    // finger has moved up, which makes the panel taller.
                    dragPanel(touchStartY - event.getY());
                    break;
            }
            // Returning true consumes ACTION_DOWN. Without that the view would not receive the
            // move events that follow.
            return true;
        }
    };


    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling reloads the family, and updateMembers later ends the refresh spinner.
            presenter.loadFamily();
        }

        @Override
        public void onLoading() {

        }
    };

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_change_map) {
                toggleMapType();
            } else if (v.getId() == R.id.iv_my_location) {

                // Recenters the map on the user's current location.
                MapUtil.moveToMyLocation(aMap, locationStyle, 0);

            } else if (v.getId() == R.id.iv_help) {

                showHelpDialog();

            } else if (v.getId() == R.id.iv_top_vip) {
                presenter.getAppController().openUrl("url://m/products/vip", true);
            } else if (v.getId() == R.id.iv_notify) {
                presenter.getAppController().openNotify();
            } else if (v.getId() == R.id.tv_navigation) {
                showMapChooser();
            } else if (v.getId() == R.id.tv_bottom_back) {
                resetBottomPanel();
            } else if (v.getId() == R.id.tv_history_track || v.getId() == R.id.tv_history_track_self) {
                if (selectedUser != null) {
                    // Other members' tracks need VIP, and a non-VIP user is sent to the VIP
                    // product page. The user's own track is always allowed.
                    if (presenter.isVip() || presenter.isSelf(selectedUser.getId())) {
                        presenter.getAppController().showTrack(selectedUser);
                    } else {
                        presenter.getAppController().openUrl("url://m/products/vip", true);
                    }
                }
            }
        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_family);
        super.onCreateContent(savedInstanceState);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        locationView = (TextView) findViewById(R.id.tv_location);
        onlineTimeView = (TextView) findViewById(R.id.tv_online_time);
        powerView = (AnsenTextView) findViewById(R.id.tv_power);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom_container);
        bottomAnimPanel = (LinearLayout) findViewById(R.id.ll_bottom_anim);


        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is called in
        // onAfterCreate. Its other lifecycle calls are forwarded near the end of the class.
        mapView.onCreate(savedInstanceState);

        setupRecyclerView();
        imageLoader = new ImageLoader();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 设置定位定位蓝点风格
        locationStyle = createLocationStyle();
        aMap.setMyLocationStyle(locationStyle);

        // Centers the map on the user's own location once the map has finished loading.
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                MapUtil.moveToMyLocation(aMap, locationStyle, 0);
            }
        });

        maxPanelHeight = DisplayHelper.getWindowRealHeight(getActivity()) / 2;
    }

    public void setupRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is handed the presenter, which only getPresenter creates, so it must already
        // exist here.
        recyclerView.setAdapter(memberAdapter = new FamilyMemberAdapter(presenter));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Redraws the whole member list once more, 3 seconds after setup, on the thread that
        // created the handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                memberAdapter.refreshAll();
            }
        }, 3000L);
    }


    public void dragPanel(float offsetY) {
        // Example: with a 400-pixel panel and a 100-pixel upward drag the target is 500, then
        // clamped to the range between minPanelHeight and maxPanelHeight.
        int targetHeight = (int) (bottomPanel.getHeight() + offsetY);
        if (targetHeight > maxPanelHeight) {
            targetHeight = maxPanelHeight;
        } else if (targetHeight < minPanelHeight) {
            targetHeight = minPanelHeight;
        }
        ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
        params.height = targetHeight;
        bottomPanel.setLayoutParams(params);
    }

    public void expandPanel() {
        // Skips the animation when the panel is already at the target height.
        if (bottomPanel.getHeight() == collapsedHeight) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(bottomPanel.getHeight(), collapsedHeight);
        bindHeightAnimator(valueAnimator, bottomPanel);
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel stays disabled for the 300 ms run and is enabled again when it ends.
                bottomPanel.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomPanel.setEnabled(true);
            }
        });
        valueAnimator.start();
    }

    public void bindHeightAnimator(ValueAnimator valueAnimator, final View view) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the layout params. Calling
                // setLayoutParams again is what makes the new height take effect.
                int h = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = h;
                view.setLayoutParams(layoutParams);
            }
        });
    }


    @Override
    protected void addViewAction() {
        // Only the list panel takes drag gestures. The other controls get plain click handling.
        bottomAnimPanel.setOnTouchListener(touchListener);
        setViewClickListener(R.id.iv_notify, clickListener);
        setViewClickListener(R.id.tv_history_track_self, clickListener);
        setViewClickListener(R.id.iv_change_map, clickListener);
        setViewClickListener(R.id.iv_my_location, clickListener);
        setViewClickListener(R.id.iv_help, clickListener);
        setViewClickListener(R.id.iv_top_vip, clickListener);
        setViewClickListener(R.id.tv_navigation, clickListener);
        setViewClickListener(R.id.tv_history_track, clickListener);
        setViewClickListener(R.id.tv_bottom_back, clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void showMapChooser() {
        // The chooser is built once and then reused, and its listener reads selectedUser when an
        // option is tapped, not when the chooser is built.
        if (mapChooserDialog == null) {
            List<MenuOption> channels = new ArrayList<>();
            channels.add(new MenuOption("高德地图"));
            channels.add(new MenuOption("百度地图"));

            mapChooserDialog = new MenuDialog(getActivity(), channels);

            mapChooserDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, MenuOption channel) {
                    // Options are matched by their display name. Each one opens the chosen
                    // navigation app at the selected member's latitude, longitude and location
                    // text, or shows a toast if that app is not installed.
                    if (TextUtils.equals(channel.getName(), "高德地图")) {

                        if (NavigationUtil.isAppInstalled(getActivity(), NavigationUtil.AMAP_PACKAGE)) {
                            // selectedUser is set in showUser before the detail card holding the
                            // navigation button is made visible.
                            NavigationUtil.openAmapNavigation(getActivity(), String.valueOf(selectedUser.getLatitude()),
                                    String.valueOf(selectedUser.getLongitude()), selectedUser.getLocation());

                        } else {
                            showToast("没有安装，高德地图");
                        }
                    } else if (TextUtils.equals(channel.getName(), "百度地图")) {

                        if (NavigationUtil.isAppInstalled(getActivity(), NavigationUtil.BAIDU_PACKAGE)) {
                            NavigationUtil.openBaiduNavigation(getActivity(), String.valueOf(selectedUser.getLatitude()),
                                    String.valueOf(selectedUser.getLongitude()), selectedUser.getLocation());
                        } else {
                            showToast("没有安装，百度地图");
                        }
                    } else {
                        // Any other option only closes the chooser.
                        mapChooserDialog.dismiss();
                    }
                }
            });
        }
        mapChooserDialog.show();
    }

    private MyLocationStyle createLocationStyle() {
        // Stores the style in the field and also returns it, so the caller's assignment sets the
        // same object.
        locationStyle = new MyLocationStyle();
        // Location updates come every 2000 ms and are drawn with the blue dot icon.
        locationStyle.interval(2000)
                .showMyLocation(true)
                .radiusFillColor(Color.parseColor("#333476FF"))
                .strokeColor(Color.parseColor("#00000000"))
                .myLocationType(1)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_track_dot_blue_light));
        // Needs aMap to be set already, so this can only run after getMap in onAfterCreate.
        aMap.setMyLocationStyle(locationStyle);
        return locationStyle;
    }

    private void showHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new HelpfulDialog(getContext());
        }
        helpDialog.show();
    }

    private void toggleMapType() {
        if (mapTypeDialog == null) {
            mapTypeDialog = new MapStyleDialog(getContext(), new MapStyleDialog.MapStyleListener() {
                @Override
                public void onNormalSelected() {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }

                @Override
                public void onSatelliteSelected() {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
            });
        }
        // Preselects the current map type in the dialog: 1 for satellite, 0 for anything else.
        mapTypeDialog.setSelectedStyle(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE ? 1 : 0);
        mapTypeDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the members and the unread count and returns the bottom panel to its
        // list view before the map resumes.
        presenter.loadFamily();
        resetBottomPanel();
        presenter.loadUnreadCount();
        mapView.onResume();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only becoming visible triggers a reload. Becoming hidden does nothing here.
        if (isVisible) {
            presenter.loadFamily();
            resetBottomPanel();
            presenter.loadUnreadCount();
        }
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateMembers(boolean isEmpty, int index) {
        // Ends any pull-to-refresh in progress, then redraws the whole list for -1 or a single row
        // for any other index.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (memberAdapter != null) {
            if (index == -1) {
                memberAdapter.refreshAll();
            } else {
                memberAdapter.notifyItemChanged(index);
            }
        }
        // The family name label is shown only when family data is stored under "family_info", and
        // is hidden otherwise.
        FamilyP familyInfo = (FamilyP) presenter.getDataStore().getTempData("family_info", false);

        if (familyInfo != null) {
            setVisibility(R.id.tv_family_name, View.VISIBLE);
            setText(R.id.tv_family_name, familyInfo.getName());
        } else {
            setVisibility(R.id.tv_family_name, View.GONE);
        }
    }

    @Override
    public void showError(String error, int index) {
        // The error text becomes the body of a confirm dialog. Confirming calls removeMember for
        // the same index, and cancelling does nothing.
        new ConfirmDialog(getContext(), "重要操作提醒", error, "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String content, String extra) {
                presenter.removeMember(1, index);
            }

            @Override
            public void onCancel(String content) {

            }
        }).show();
    }

    @Override
    public void showMemberCount(int count) {
        // Unlike showUnreadCount, this always shows the badge, even when the total is 0.
        setVisibility(com.module.careperson.R.id.tv_tip_count, View.VISIBLE);
        // The badge shows the unread total plus count, capped as text at 99. For example, 3+2
        // shows "5" and 95+10 shows "99". Before the unread count has loaded the total counts as 0.
        int unread = presenter.getUnreadCount() == null ? 0 : presenter.getUnreadCount().getTotal_num();
        setText(com.module.careperson.R.id.tv_tip_count, unread + count >= 99 ? "99" : "" + (unread + count));
    }

    @Override
    public void showUnreadCount(UnreadCount info) {
        if (info != null) {
            // The badge is hidden at 0. For example 5 shows "5" and 120 shows "99". A null info
            // changes nothing.
            setVisibility(com.module.careperson.R.id.tv_tip_count, info.getTotal_num() > 0);
            setText(com.module.careperson.R.id.tv_tip_count, info.getTotal_num() >= 99 ? "99" : "" + info.getTotal_num());

        }

    }

    private void resetBottomPanel() {
        // Only swaps which panel is visible. The panel height is left as it is.
        setVisibility(R.id.ll_bottom_anim, View.VISIBLE);
        setVisibility(R.id.cl_item_detail_container, View.GONE);
    }

    @Override
    public void showUser(User user) {
        // The panel animates to collapsedHeight even when the user is null, and in that case only
        // the list view stays visible.
        expandPanel();
        setViewClickListener(R.id.cl_item_detail_container, clickListener);
        if (user == null) {
            setVisibility(R.id.ll_bottom_anim, View.VISIBLE);
            setVisibility(R.id.cl_item_detail_container, View.GONE);
        } else {
            selectedUser = user;
            // The user's own entry hides navigation and the other-member track button, shows the
            // self track button, and swaps which divider line is visible.
            if (presenter.isSelf(user.getId())) {
                // 是自己
                setVisibility(R.id.tv_navigation, View.GONE);
                setVisibility(R.id.tv_history_track, View.GONE);
                setVisibility(R.id.tv_history_track_self, View.VISIBLE);
                setVisibility(R.id.view_line_02, View.VISIBLE);
                setVisibility(R.id.view_line_01, View.GONE);
                setText(nicknameView, "我自己");

            } else {
                setVisibility(R.id.tv_navigation, View.VISIBLE);
                setVisibility(R.id.tv_history_track, View.VISIBLE);
                setVisibility(R.id.tv_history_track_self, View.GONE);

                setVisibility(R.id.view_line_01, View.VISIBLE);
                setVisibility(R.id.view_line_02, View.GONE);

                setText(nicknameView, user.getShowName());
            }

            setVisibility(R.id.cl_item_detail_container, View.VISIBLE);
            setText(locationView, user.getLocation());
            setText(onlineTimeView, user.getLast_active_text());
            // For example a power of 80 shows "手机电量:80%", since %% prints a literal percent sign.
            setText(powerView, String.format("手机电量:%d%%", user.getPower()));
            imageLoader.displayImage(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            // The list panel is hidden while the detail card is shown. The back button restores it
            // through resetBottomPanel.
            setVisibility(R.id.ll_bottom_anim, View.GONE);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView has no lifecycle of its own, so onDestroy, onPause and onSaveInstanceState are
        // each forwarded to it.
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
