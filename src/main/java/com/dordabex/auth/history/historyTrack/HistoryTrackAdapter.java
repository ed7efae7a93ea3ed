/*
 * Shows a user's location history as rows of points, followed for non-VIP viewers by one footer
 * row that links to the VIP page. The adapter keeps no list of its own: row count, VIP status and
 * each point are read from HistoryTrackPresenter by position on every call, so they always reflect
 * the presenter's latest data. Rows and the footer share one click listener, which reads the row
 * position from the clicked view's tag. A footer click opens the VIP page, and a row click opens
 * the map for that point, stamped with the bound user's avatar and name.
 */
package com.dordabex.auth.history.historyTrack;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

public class HistoryTrackAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * The two view types only need to differ from each other; getLayoutId(int) maps them to
     * layouts.
     */
    private final int VIEW_TYPE_BUTTON = 1000;
    private final int VIEW_TYPE_ITEM = 1001;

    private HistoryTrackPresenter presenter;

    public HistoryTrackAdapter(HistoryTrackPresenter presenter) {
        this.presenter = presenter;
        avatarLoader = new ImageLoader();
    }

    private ImageLoader avatarLoader;
    @Override
    protected int getLayoutId() {
        return R.layout.item_history_track_auth;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any view type other than the button falls back to the point row layout.
        if (viewType == VIEW_TYPE_BUTTON) {
            return R.layout.item_bottom_button;
        }
        return getLayoutId();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position only while the button is shown: with 3 points and no
        // VIP, the count is 4 and position 3 is the button.
        return (shouldShowVipButton() && position == getItemCount() - 1) ? VIEW_TYPE_BUTTON : VIEW_TYPE_ITEM;
    }

    private boolean shouldShowVipButton() {
        return !presenter.isVip();
    }

    @Override
    protected void bindData(BaseViewHolder h, int position)
    {
        if (h.getViewType() == VIEW_TYPE_BUTTON) {
            // VIP status is read again at bind time, so a footer bound after the status changes
            // hides both of its views.
            if (shouldShowVipButton()) {
                h.setClickListener(R.id.tv_add, clickListener, position);
                h.setText(R.id.tv_add, "立即开通会员");
                h.setVisibility(R.id.tv_add, View.VISIBLE);
                h.setBackground(R.id.tv_add, R.drawable.bg_open_vip);
                h.setText(R.id.tv_top_tip, "希望查询本月所有轨迹?");
                h.setVisibility(R.id.tv_top_tip, View.VISIBLE);
                h.setTextColor(R.id.tv_top_tip, 0xFF333333);
            } else {
                h.setVisibility(R.id.tv_add, View.GONE);
                h.setVisibility(R.id.tv_top_tip, View.GONE);
            }

            // The footer has no point, so binding stops here.
            return;
        }

        LocationPoint point = presenter.getPoint(position);
        User user = presenter.getCurrentUser();
        // Every row shows the same avatar, that of the user bound to the presenter.
        if (user != null) {
            avatarLoader.displayImage(user.getAvatar_url(), h.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        }
        // getPoint returns null for positions outside the point list.
        if (point == null) {
            return;
        }

        // Hiding the view when the text is empty stops a recycled row from showing the previous
        // row's stay time.
        if (!TextUtils.isEmpty(point.getStat_range_text())) {
            h.setText(R.id.tv_stay_time, point.getStat_range_text());
            h.setVisibility(R.id.tv_stay_time, View.VISIBLE);
        } else {
            h.setVisibility(R.id.tv_stay_time, View.GONE);
        }

        h.setText(R.id.tv_location, point.getLocation());
        // The position is stored on the view so the shared listener can look the point up again.
        h.setItemClickListener(clickListener, position);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            int index = (Integer) v.getTag(id);
            // Only the footer binds a click on tv_add, so this id marks a footer click.
            if (id == R.id.tv_add) {
                presenter.getAppController().openUrl("url://m/products/vip", true);
                return;
            }
            LocationPoint point = presenter.getPoint(index);
            if (point == null) {
                return;
            }

            User user = presenter.getCurrentUser();
            // These setters change the point object held in the presenter's list, not a copy.
            point.setAvatar_url(user.getAvatar_url());
            point.setNickname(user.getShowName());
            presenter.getAppController().showLocation(point);
        }
    };

    // One extra row holds the VIP button for non-VIP users
    @Override
    public int getItemCount() {
        return shouldShowVipButton() ? presenter.getPointCount() + 1 : presenter.getPointCount();
    }

}
