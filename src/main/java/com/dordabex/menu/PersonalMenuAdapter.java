package com.dordabex.menu;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ControllerManager;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.dordabex.auth.person.PersonAuthPresenter;
import com.module.person.R;

/**
 * Binds each AppMenu from the presenter into a row; the presenter's menu list is the only data
 * source, so the row count and the content always come from the same place.
 */
public class PersonalMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private PersonAuthPresenter menuProvider;
    private ImageLoader imageLoader;

    public PersonalMenuAdapter(PersonAuthPresenter presenter) {
        this.menuProvider = presenter;
        this.imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_menu;
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position) {
        AppMenu menu = this.menuProvider.getMenu(position);
        if (menu != null) {
            if (TextUtils.isEmpty(menu.getIcon_url())) {
                // GONE, so a menu without an icon takes no space. The VISIBLE branch is needed
                // because recycled holders keep the last visibility.
                baseViewHolder.setVisibility(R.id.iv_icon, View.GONE);
            } else {
                baseViewHolder.setVisibility(R.id.iv_icon, View.VISIBLE);
                this.imageLoader.displayImage(menu.getIcon_url(), baseViewHolder.getImageView(R.id.iv_icon));
            }
            if (TextUtils.isEmpty(menu.getRight_icon_url())) {
                baseViewHolder.setVisibility(R.id.iv_icon_right, View.GONE);
            } else {
                baseViewHolder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
                this.imageLoader.displayImage(menu.getRight_icon_url(), baseViewHolder.getImageView(R.id.iv_icon_right));
            }
            baseViewHolder.setText(R.id.tv_right, menu.getRight_content());
            // Text colour is only set when one is given. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (!TextUtils.isEmpty(menu.getRight_color())) {
                baseViewHolder.setTextColor(R.id.tv_right, Color.parseColor(menu.getRight_color()));
            }
            // The click listener reads the menu from this tag, so it gets the item bound most
            // recently, not the one at holder creation.
            baseViewHolder.itemView.setTag(R.id.tv_title, menu);
            baseViewHolder.setText(R.id.tv_title, menu.getTitle());
            // The divider is hidden only on the last row; with 4 menus, row 3 has none.
            baseViewHolder.setVisibility(R.id.view_line_split, position != getItemCount() - 1);
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder baseViewHolder) {
        super.onHolderCreated(baseViewHolder);
        // There is one listener per holder, created once; it stays correct across rebinds because
        // it reads the tag.
        baseViewHolder.itemView.setOnClickListener(new ItemClickListener(baseViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.menuProvider.getMenus().size();
    }

    class ItemClickListener implements View.OnClickListener {
        private BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder vh) {
            this.holder = vh;
        }

        @Override
        public void onClick(View view) {
            AppMenu menu = (AppMenu) this.holder.itemView.getTag(R.id.tv_title);
            MLog.e("dev", "appmenu" + menu);
            // Checks run in order: no url plus a tip shows the tip; the vip popup url opens
            // recharge; anything else, including an empty url with no tip, goes to handleUrl.
            if (TextUtils.isEmpty(menu.getUrl()) && !TextUtils.isEmpty(menu.getTip())) {
                PersonalMenuAdapter.this.menuProvider.getIView().showToast(menu.getTip());
            } else if (TextUtils.equals(menu.getUrl(), "app://popup/vip")) {
                ControllerManager.getAppController().openRecharge(PersonalMenuAdapter.this.menuProvider.getMenuListData().getRecharge());
            } else {
                PersonalMenuAdapter.this.menuProvider.handleUrl(menu.getUrl());
            }
        }
    }
}
