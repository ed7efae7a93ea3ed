/*
 * Hosts the main screen: a five-tab bottom bar whose tab keys choose which of five fragments fills
 * one container, plus the start-up work for background location. On creation it registers with
 * EventBus, builds the tabs, adds the first fragment and hands a foreground notification to the
 * location manager. After creation it syncs user info, starts location, opens a
 * battery-optimization settings screen and warns if GPS is off. Each fragment is created on its
 * first selection and afterwards only hidden and shown. A second back press within three seconds
 * stops location and exits, and pending push messages arrive through EventBus.
 */
package com.dordabex.auth.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.controller.ControllerManager;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.Util;
import com.app.push.PushManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.module.auth.R;
import com.dordabex.auth.dialog.SelectMenuDialog;
import com.dordabex.auth.family.map.FamilyMapFragment;
import com.dordabex.auth.history.list.HistoryListFragment;
import com.dordabex.auth.location.fencelist.FenceListFragment;
import com.dordabex.auth.person.PersonAuthFragment;
import com.dordabex.auth.sos.SosFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthMainWidget extends BaseWidget implements MainView {
    private CommonTabLayout tabLayout;
    /**
     * Ordered tab entries. A tab's position indexes this list, and the entry's key, "one" to
     * "five", selects the fragment in showTab.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Each of these five fields is null until its tab is first shown; after that the same instance
     * is reused.
     */
    private FamilyMapFragment familyFragment;
    private FenceListFragment locationFragment;
    private SosFragment centerFragment;
    private HistoryListFragment historyFragment;
    private PersonAuthFragment personFragment;
    private MainPresenter presenter;
    private ImageLoader loader;
    /**
     * Built on the first GPS warning and reused by later warnings.
     */
    private ConfirmDialog gpsDialog;

    private final String channelName = "BackgroundLocation";
    /**
     * Time of the previous back press in milliseconds. Starting at zero means the first press
     * always shows the exit hint.
     */
    private long lastBackPressTime = 0;
    private NotificationManager notificationManager = null;
    /**
     * Set once the notification channel is registered, so buildNotification does not create it
     * again for this widget.
     */
    boolean channelCreated = false;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_main);
        // Matched by the unregister in onDestroy. Without this registration, onEventMainThread
        // never receives pending-message events.
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.tl_bottom);
        tabEntities.add(new TabEntity("家庭", "one"));
        tabEntities.add(new TabEntity("地点", "two"));
        // The middle tab has no title and uses the same icon for its selected and unselected
        // states.
        tabEntities.add(new TabEntity("", "three",R.mipmap.icon_my_location_auth,R.mipmap.icon_my_location_auth));
        tabEntities.add(new TabEntity("历史", "four"));
        tabEntities.add(new TabEntity("我的", "five"));
        tabLayout.setTabData(tabEntities);
        // Added directly rather than through showTab, so the family fragment is visible before any
        // tab is touched. Selecting tab one later only shows it again.
        familyFragment = new FamilyMapFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_container, familyFragment).commit();

        // The notification is handed over here, before onAfterCreate starts location.
        Notification notification = buildNotification(getActivity());
        AmapManager.getInstance(RuntimeData.getInstance().getContext()).setForegroundNotification(notification);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Passing null means no callback observes the result of the sync.
        ControllerManager.getUserController().syncUserInfo(null);
        AmapManager.getInstance(getContext()).startLocation();
        // Below API 23 this intent stays without an action or data, and the resolveActivity check
        // then decides whether anything is started.
        Intent intent = new Intent();
        String packageName = getActivity().getPackageName();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the app is already exempt, the general battery-optimization list opens. Otherwise
            // a request for this package opens, with the package named by a "package:" URI.
            if (pm.isIgnoringBatteryOptimizations(packageName))
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }
        // Starting only when some activity resolves avoids ActivityNotFoundException on devices
        // that lack the settings screen.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
            getActivity().startActivity(intent);

        // The warning offers a confirm button only: confirming dismisses it, and the cancel
        // callback does nothing.
        if (!Util.isGpsEnable(getActivity())){
            if (gpsDialog==null){
                gpsDialog = new ConfirmDialog(getContext(), "提醒", "请打开GPS定位", "确认", "", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(String title, String message) {
                        gpsDialog.dismiss();
                    }

                    @Override
                    public void onCancel(String message) {

                    }
                });
            }
            gpsDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location restarts on every resume, using the application context taken from RuntimeData.
        AmapManager.getInstance(RuntimeData.getInstance().getContext().getApplicationContext()).restartLocation();
    }

    @Override
    protected void addViewAction() {
        tabLayout.setOnTabSelectListener(tabSelectListener);
        findViewById(R.id.fl_add).setOnClickListener(addClickListener);
    }

    /**
     * The id check makes this listener act only for the add button, which opens the menu dialog.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.fl_add){
                new SelectMenuDialog(getActivity()).show();
            }
        }
    };

    /**
     * Reselecting runs the same path as selecting, so tapping the current tab shows its fragment
     * again in a new transaction.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            selectTab(position);
        }

        @Override
        public void onTabReselect(int position) {
            selectTab(position);
        }
    };

    /**
     * Maps a position to its tab key. For example, position 2 gives key "three", which shows the
     * SosFragment.
     */
    private void selectTab(int index) {
        CustomTabEntity entity = tabEntities.get(index);
        showTab(((TabEntity) entity).getTabKey());
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) presenter = new MainPresenter(this);
        if (loader == null) loader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms after one at 8000 ms gives 2000, which is not over
            // 3000, so the app exits. A press at 12000 after 8000 gives 4000, so only the hint
            // shows and the timer resets to 12000.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                //提示用户退出
                showToast(R.string.press_again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Location stops first, then the app controller exits, and only then does the
                // widget finish.
                AmapManager.getInstance(getContext()).stopLocation();
                presenter.getAppController().exitApp();
                finish();
            }
        }
        // Returns false for every key, including a back press that was handled here.
        return false;
    }

    /**
     * Every existing fragment is hidden first, and the chosen one is then added or shown in the
     * same transaction, so at most one tab fragment is visible. An unknown key just hides them
     * all.
     */
    private void showTab(String tab) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (TextUtils.equals(tab, "one")) {
            if (familyFragment == null) {
                familyFragment = new FamilyMapFragment();
                // On the first visit the fragment is created and added; later visits only show the
                // kept instance.
                transaction.add(R.id.main_container, familyFragment);
            } else {
                transaction.show(familyFragment);
            }
        } else if (TextUtils.equals(tab, "two")) {
            if (locationFragment == null) {
                locationFragment = new FenceListFragment();
                transaction.add(R.id.main_container, locationFragment);
            } else {
                transaction.show(locationFragment);
            }
        } else if (TextUtils.equals(tab, "three")) {
            if (centerFragment == null) {
                centerFragment = new SosFragment();
                transaction.add(R.id.main_container, centerFragment);
            } else {
                transaction.show(centerFragment);
            }
        } else if (TextUtils.equals(tab, "four")) {
            if (historyFragment == null) {
                historyFragment = new HistoryListFragment();
                transaction.add(R.id.main_container, historyFragment);
            } else {
                transaction.show(historyFragment);
            }
        } else if (TextUtils.equals(tab, "five")) {
            if (personFragment == null) {
                personFragment = new PersonAuthFragment();
                transaction.add(R.id.main_container, personFragment);
            } else {
                transaction.show(personFragment);
            }
        }
        transaction.commit();
    }

    /**
     * Only fragments that exist are hidden; tabs never visited still have null fields and are
     * skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (familyFragment != null)transaction.hide(familyFragment);
        if (locationFragment != null)transaction.hide(locationFragment);
        if (centerFragment != null)transaction.hide(centerFragment);
        if (historyFragment != null)transaction.hide(historyFragment);
        if (personFragment != null)transaction.hide(personFragment);
    }

    /**
     * Receives events only while registered, between onCreateContent and onDestroy, and relies on
     * the presenter already being set.
     */
    @Subscribe
    public void onEventMainThread(Integer tag) {
        // Only the pending message tag is handled. The pending message is cleared after it is handled, so a later
        // event with the same tag does not process it twice.
        if (tag == PushManager.EVENT_PENDING_MESSAGE) {
            if (!TextUtils.isEmpty(ControllerManager.getAppController().getPendingMessage())) {
                // The message is read again from the app controller and handed to the presenter
                // before it is cleared.
                presenter.handlePendingMessage(ControllerManager.getAppController().getPendingMessage());
                ControllerManager.getAppController().setPendingMessage("");
            }
        }
    }

    @SuppressLint("NewApi")
    private Notification buildNotification(Context context) {
        Notification.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!channelCreated) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);//如果使用中的设备支持通知灯,则说明此通知通道是否应显示灯
                // A null sound makes the channel silent.
                notificationChannel.setSound(null, null);//设置该通知渠道的通知声音
                notificationChannel.setLightColor(Color.BLUE);
                //是否显示角标
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        Intent intent = new Intent(context, getActivity().getClass());
        // SINGLE_TOP together with CLEAR_TOP brings an existing instance of the activity to the
        // top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pending intent uses request code 0. The builder chain below puts the app name into
        // both the title and the text, and sets only-alert-once so that updates of this
        // notification do not alert again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        //设置小图标
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(RuntimeData.getInstance().getContext().getString(R.string.app_name)+"正在保护您的安全")
                .setOnlyAlertOnce(true)
                .setContentText("关闭"+RuntimeData.getInstance().getContext().getString(R.string.app_name)+"会导致您的位置丢失，请勿关闭")
                .setWhen(System.currentTimeMillis())
                .build();
    }

    @Override
    public String getCurrentTab() {
        // Maps the tab layout's current position back to the key that showTab uses.
        return ((TabEntity) tabEntities.get(tabLayout.getCurrentTab())).getTabKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreateContent, so EventBus no longer keeps a reference
        // to this widget.
        EventBus.getDefault().unregister(this);
    }

    public AuthMainWidget(Context context) {
        super(context);
    }

    public AuthMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthMainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
