/*
 * Drives the signed-in person page: a header with avatar, nickname and VIP row, and a vertical
 * list of profile menus. Work is split between this view and a PersonAuthPresenter, which fetches
 * data and calls back into showUser, refreshMenus and updateShareLocation, and a PersonMenuAdapter
 * that draws rows from the presenter's menu list. getPresenter must run before the avatar is
 * drawn, because it also creates avatarLoader. User and menus are reloaded on resume and whenever
 * the page becomes visible. A login-state event on EventBus resets the header when the user is not
 * logged in.
 */
package com.dordabex.auth.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.NicknameDialog;
import com.app.model.protocol.bean.User;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.controller.AppController;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人页面
 */
public class PersonAuthFragment extends BaseFragment implements PersonAuthView {

    /**
     * Created lazily in getPresenter together with avatarLoader; the adapter and both listeners
     * use this same instance.
     */
    private PersonAuthPresenter presenter;
    //数据
    private RecyclerView menuList;
    private PersonMenuAdapter menuAdapter;

    //头部
    private TextView vipView;
    private AnsenImageView avatarView;
    private ImageLoader avatarLoader;


    /**
     * 点击事件监听
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Each branch acts only when presenter.requireLogin() returns true, so a logged-out
            // tap does nothing further here.
            if (view.getId() == R.id.tv_nickname) {
                if (presenter.requireLogin()) {
                    new NicknameDialog(getActivity(), "设置昵称", "", nicknameCallback).show();
                }
            } else if (view.getId() == R.id.iv_avatar) {
                if (presenter.requireLogin()) {
                    PictureSelectUtil.selectAvatar();
                }
            } else if (view.getId() == R.id.tv_open_vip) {
                if (presenter.requireLogin()) {
                    presenter.getAppController().openUrl("url://m/products/vip", true);
                }
            }
        }
    };

    private NicknameDialog.NicknameCallback nicknameCallback = new NicknameDialog.NicknameCallback() {
        @Override
        public void onConfirm(String str) {
            // The label and the cached login user change before the server answers, so the new
            // name shows at once whatever the reply.
            setText(R.id.tv_nickname, str);
            presenter.getLoginUser().setNickname(str);
            presenter.updateNickname(str);
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent so the base class already has the content
        // view when it runs.
        setContentView(R.layout.fragment_person_auth);
        super.onCreateContent(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // login-state events.
        EventBus.getDefault().register(this);
        //头部
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        vipView = (TextView) findViewById(R.id.tv_open_vip);
        menuList = (RecyclerView) findViewById(R.id.rv_menus);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity simpleCoreActivity) {
        // Registering here is what routes the picture picker's result to onActivityResult below.
        simpleCoreActivity.registerActivityResult(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The adapter reads rows straight from the presenter's menu list, so it needs no list of
        // its own.
        menuAdapter = new PersonMenuAdapter(presenter);
        menuList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        menuList.setAdapter(menuAdapter);
        // Covers a cold start while logged out: the header takes its default look before any
        // reload finishes.
        checkLoginState();
    }

    private void checkLoginState() {
        if (presenter.isLoggedIn() == false) {
            showLoginPrompt();
        }
    }

    //未登录时显示默认状态
    public void showLoginPrompt() {
        setText(R.id.tv_nickname, "立即登录");
        // Needs avatarLoader, which exists only after getPresenter has run.
        avatarLoader.loadResource(R.mipmap.icon_default_avatar, avatarView);
        setVisibility(R.id.rl_vip, false);
    }

    //添加点击事件
    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.tv_open_vip, clickListener);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        //如果是显示状态则刷新个人资料
        if (isVisible) {
            // Reloads on each switch to visible, so menus and user stay current when the page is
            // shown again.
            presenter.loadMenus();
            presenter.loadUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面显示则刷新个人资料
        presenter.loadMenus();
        presenter.loadUser();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
    }


    //显示用户信息
    @Override
    public void showUser(User user) {
        // loadUser passes null when logged out; returning keeps whatever the header shows, such as
        // the login prompt.
        if (user == null) {
            return;
        }
        avatarLoader.displayImage(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        setText(R.id.tv_nickname, user.getShowName());
        setText(R.id.tv_login_state, "已登录");
        setText(R.id.tv_vip_time, user.getVip_expired_at_text());
        // The VIP row is shown only for VIP users; showLoginPrompt hides it when logged out.
        setVisibility(R.id.rl_vip, user.isVip());  //vip会员状态显示
    }

    //刷新菜单
    @Override
    public void refreshMenus() {
        // Sets the login label from the presenter's current state, since the menu reply can arrive
        // while logged out.
        setText(R.id.tv_login_state, presenter.isLoggedIn() ? "已登录" : "未登录");
        // The null check covers a refresh that arrives before onAfterCreate has built the adapter.
        if (menuAdapter != null) {
            menuAdapter.refreshAll();
        }
    }

    @Override
    public void updateShareLocation(SwitchButton switchButton, boolean isChecked) {
        if (menuAdapter != null) {
            // Reverts the switch that was toggled, after the presenter reports a failed or error
            // reply.
            menuAdapter.setSwitchChecked(switchButton, isChecked);
        }
    }

    //选择图片返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar picker's result is handled. Each selected item replaces the avatar and starts its
        // own upload, so with several items the last one stays shown.
        if (requestCode == PictureSelectUtil.REQUEST_AVATAR) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                String path = media.getPath();
                // media.getCutPath() is used when non-empty; otherwise media.getPath() is kept.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                avatarLoader.displayLocalImage(path, avatarView);
                presenter.getLoginUser().setAvatar_url(path);
                presenter.uploadAvatar(path);
                MLog.i("rowan", "图片路径:" + path);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the login state event is handled. The presenter check covers events that arrive before
        // getPresenter() has created it.
        if (event.intValue() == AppController.EVENT_LOGIN_STATE && presenter != null) {
            checkLoginState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Presenter getPresenter() {
        // Both objects are made only once, so repeated calls return the same presenter and loader.
        if (presenter == null) {
            presenter = new PersonAuthPresenter(this);
        }
        if (avatarLoader == null) {
            avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        }
        return presenter;
    }

}
