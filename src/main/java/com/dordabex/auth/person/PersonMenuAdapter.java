/*
 * Binds each profile menu row from the presenter's list: icons, texts, right-text colour, rounded
 * card corners and, for the location-sharing row, a switch. Every row view is reset on each bind,
 * so recycled holders never keep the previous item's state. Row taps read the AppMenu stored on
 * the item view's tag during binding. They then show a tip, open the VIP recharge popup, or pass
 * the URL to the presenter. Switching sharing off asks for confirmation first; switching it on
 * sends the update at once.
 */
package com.dordabex.auth.person;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.ansen.shape.AnsenConstraintLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ControllerManager;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.auth.R;

/**
 * 个人页面数据适配器
 */
public class PersonMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * The layout's colour of tv_right (#777777).
     */
    private static final int RIGHT_TEXT_COLOR = 0xFF777777;

    private PersonAuthPresenter presenter;
    private ImageLoader imageLoader;

    public PersonMenuAdapter(PersonAuthPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_menu_auth;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // A position outside the presenter's list throws here; getItemCount reads that same list,
        // so bound positions stay in range.
        AppMenu m = presenter.getMenu(position);
        if (m == null) {
            return;
        }
        //图标
        if (!TextUtils.isEmpty(m.getIcon_url())) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            imageLoader.displayImage(m.getIcon_url(), holder.getImageView(R.id.iv_icon));
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }
        //右侧图标
        if (!TextUtils.isEmpty(m.getRight_icon_url())) {
            holder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
            imageLoader.displayImage(m.getRight_icon_url(), holder.getImageView(R.id.iv_icon_right));

        } else {
            holder.setVisibility(R.id.iv_icon_right, View.GONE);
        }
        //右侧文字
        holder.setText(R.id.tv_right, m.getRight_content());
        // Without a color string, or with one that does not parse, the text takes the layout's
        // #777777 rather than the holder's previous item's color.
        int rightColor = RIGHT_TEXT_COLOR;
        if (!TextUtils.isEmpty(m.getRight_color())) {
            try {
                rightColor = Color.parseColor(m.getRight_color());
            } catch (IllegalArgumentException e) {
                MLog.e("elric", "right_color " + m.getRight_color());
            }
        }
        holder.setTextColor(R.id.tv_right, rightColor);
        holder.itemView.setTag(R.id.tv_title, m);  //给item设置tag 点击item需要使用
        holder.setText(R.id.tv_title, m.getTitle()); //菜单名
        holder.setText(R.id.tv_description, m.getDescription()); //描述
        //分割线，最后一项不显示
        holder.setVisibility(R.id.view_line_split_01, (position != getItemCount() - 1));


        AnsenConstraintLayout aclRoot = (AnsenConstraintLayout) holder.getView(R.id.acl_root);
        // All corners and the item_line are reset first, then one branch rounds some of them. Rows
        // 0 to 3 form the first card and rows 4 to the end the second. With 6 menus: 0 gets top
        // corners, 3 gets bottom corners and item_line, 4 gets top corners, and 5 gets bottom
        // corners. With 4 menus, position 3 matches the last-item branch first, so it gets bottom
        // corners and no item_line.
        holder.setVisibility(R.id.item_line, View.GONE);
        aclRoot.setTopLeftRadius(0f);
        aclRoot.setTopRightRadius(0f);
        aclRoot.setBottomLeftRadius(0f);
        aclRoot.setBottomRightRadius(0f);
        if (position == 0) {
            aclRoot.setTopLeftRadius(DisplayHelper.dp2px(10));
            aclRoot.setTopRightRadius(DisplayHelper.dp2px(10));
        } else if (position == presenter.getMenus().size() - 1) {
            aclRoot.setBottomLeftRadius(DisplayHelper.dp2px(10));
            aclRoot.setBottomRightRadius(DisplayHelper.dp2px(10));
        } else if (position == 3) {
            aclRoot.setBottomLeftRadius(DisplayHelper.dp2px(10));
            aclRoot.setBottomRightRadius(DisplayHelper.dp2px(10));
            holder.setVisibility(R.id.item_line, View.VISIBLE);
        } else if (position == 4) {
            aclRoot.setTopLeftRadius(DisplayHelper.dp2px(10));
            aclRoot.setTopRightRadius(DisplayHelper.dp2px(10));
        }

        // Only the location-sharing row shows the switch. Its checked state, share_location == 1,
        // is set without firing an event, so binding never sends an update. The single shared
        // listener is then attached.
        if (TextUtils.equals(m.getUrl(), "app://location/share")) {
            holder.setVisibility(R.id.switch_button, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.switch_button, View.GONE);
        }
        aclRoot.resetBackground();

        ((SwitchButton) holder.getView(R.id.switch_button)).setCheckedImmediatelyNoEvent(presenter.getLoginUser().getShare_location() == 1 ? true : false);
        ((SwitchButton) holder.getView(R.id.switch_button)).setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * One listener serves every row; the toggled switch arrives as the argument.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            SwitchButton switchButton = (SwitchButton) compoundButton;
            handleShareToggle(switchButton, isChecked);
        }
    };

    private void handleShareToggle(SwitchButton button, boolean isChecked) {
        // Turning sharing off asks for confirmation first; turning it on sends the update at once.
        if (isChecked == false) {
            // Built anew for each toggle, so its callback acts on the switch that was toggled.
            ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "关闭位置共享后，家人将无法查看你的位置", "", new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm(String left, String right) {
                    presenter.updateShareLocation(button, isChecked);
                }

                @Override
                public void onCancel(String type) {
                    // Cancelling puts the switch back on without firing the listener, so no update
                    // is sent.
                    button.setCheckedImmediatelyNoEvent(true);
                }
            });
            confirmDialog.show();
        } else {
            presenter.updateShareLocation(button, isChecked);
        }
    }

    public void setSwitchChecked(SwitchButton button, boolean isCheckedNoEvent) {
        // Sets the switch to the opposite of the given state without an event, which undoes the
        // toggle that failed.
        button.setCheckedImmediatelyNoEvent(isCheckedNoEvent ? false : true);
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Attached once per holder; the click looks up the holder's current item through its tag,
        // so recycling does not need a new listener.
        holder.itemView.setOnClickListener(new MenuItemClickListener(holder)); //点击item初始化
    }

    //item点击事件
    class MenuItemClickListener implements View.OnClickListener {

        private BaseViewHolder holder;

        public MenuItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The tag is the AppMenu stored for this holder in bindData.
            AppMenu menu = (AppMenu) holder.itemView.getTag(R.id.tv_title); //点击item获取点击的那个menu
            MLog.e("elric", "appmenu" + menu);
            //显示提示
            if (TextUtils.isEmpty(menu.getUrl()) && !TextUtils.isEmpty(menu.getTip())) {
                // A row with a tip but no URL only shows the tip.
                presenter.getIView().showToast(menu.getTip());
                return;
            }

            //弹窗VIP开通
            if (TextUtils.equals(menu.getUrl(), "app://popup/vip")) {
                // Uses the recharge data from the last successful menu reply.
                ControllerManager.getAppController().openRecharge(presenter.getMenuListData().getRecharge());
                return;
            }

            // Every other URL, including an empty URL without a tip, goes to the presenter's
            // handleUrl.
            presenter.handleUrl(menu.getUrl());
        }
    }

    @Override
    public int getItemCount() {
        // Follows the presenter's live list, so the count changes with each loadMenus reply.
        return presenter.getMenus().size();
    }
}
