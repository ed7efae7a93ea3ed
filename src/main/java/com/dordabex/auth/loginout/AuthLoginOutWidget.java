/*
 * Shows a logout confirmation screen. It fills an avatar and a name from the logged-in user,
 * closes itself on cancel, and asks its presenter to log out on confirm. The presenter field is
 * set only inside getPresenter, so that method must have run before onAfterCreate or a click,
 * because both of them use the presenter.
 */
package com.dordabex.auth.loginout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class AuthLoginOutWidget extends BaseWidget implements LoginOutView {
    private LoginOutPresenter presenter;
    private ImageView avatar;
    private ImageLoader imageLoader;
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login_out);

        avatar = findViewById(R.id.iv_avatar);
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_confirm, clickListener);
        setViewClickListener(R.id.tv_cancel, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // If there is no logged-in user, the avatar and name views keep their layout defaults.
        User user = presenter.getLoginUser();
        if (user == null)return;
        // An empty avatar URL skips loading entirely. A non-empty URL is loaded with the default
        // avatar mipmap passed as the fallback image.
        if (!TextUtils.isEmpty(user.getAvatar_url())){
            imageLoader.displayImage(user.getAvatar_url(),avatar, R.mipmap.icon_default_avatar);
        }
        // The name view shows the user's mobile number rather than a display name.
        setText(R.id.tv_name,user.getMobile());
    }

    @Override
    public Presenter getPresenter() {
        // The presenter is created lazily once, so repeated calls return the same presenter bound
        // to this widget.
        if (presenter==null)presenter=new LoginOutPresenter(this);
        return presenter;
    }
    public AuthLoginOutWidget(Context context) {
        super(context);
    }

    public AuthLoginOutWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthLoginOutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One listener serves both buttons and branches on the view id. Any other id does nothing.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId()==R.id.tv_cancel){
                finish();
            }else if (v.getId()==R.id.tv_confirm){
                presenter.logout();
            }
        }
    };
}
