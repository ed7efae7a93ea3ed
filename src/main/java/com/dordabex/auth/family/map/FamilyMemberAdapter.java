/*
 * Lists family members followed by one add-member button in the last slot. Row data comes from
 * FamilyPresenter: getItemCount is the presenter's user count plus one, and each user row is bound
 * from presenter.getUser(position). The buttons on each row are registered with their row position
 * and share one click listener. That listener routes add, delete, refresh-location and whole-row
 * taps back to the presenter.
 */
package com.dordabex.auth.family.map;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ImageLoader imageLoader;

    public FamilyMemberAdapter(FamilyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
    }

    private FamilyPresenter presenter;
    /**
     * These two view types choose the row layout in getLayoutId.
     */
    private final int ADD_TYPE = 1000;
    private final int USER_TYPE = 1001;

    @Override
    public int getLayoutId(int viewType) {
        return viewType == ADD_TYPE ? R.layout.item_family_add_button : R.layout.item_family_user_auth;
    }

    @Override
    protected int getEmptyLayoutId() {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add button. For example, with 3 users getItemCount is 4,
        // positions 0 to 2 are users and position 3 is the add row.
        return position == getItemCount() - 1 ? ADD_TYPE : USER_TYPE;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // Without a presenter nothing is bound, although getItemCount still reports the single add
        // row.
        if (null == presenter) return;
        if (position == getItemCount() - 1) {
            holder.setClickListener(R.id.tv_add, clickListener, position);
            return;
        }
        User user = presenter.getUser(position);
        if (user == null) return;
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        // Battery level shown as a percentage. %% prints a literal percent sign, so a power of 80
        // shows as 80%.
        holder.setText(R.id.tv_power, String.format("手机电量:%d%%", user.getPower()));
        // Only the family creator sees the delete button. The self check below hides it again on
        // the creator's own row.
        if (presenter.isCreator()) {
            holder.setVisibility(R.id.tv_delete_member, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_delete_member, View.GONE);
        }
        if (presenter.isSelf(user.getId())) {//自己
            holder.setText(R.id.tv_nickname, "我自己");
            holder.setVisibility(R.id.tv_delete_member, View.GONE);
            holder.setVisibility(R.id.iv_location_icon, View.VISIBLE);
            holder.setText(R.id.tv_location, user.getLocation());
            // The location line is hidden when its text is empty; the same applies to the
            // last-active text for other members.
            holder.setVisibility(R.id.tv_location, !android.text.TextUtils.isEmpty(user.getLocation()));
        } else {
            holder.setText(R.id.tv_nickname, user.getShowName());
            holder.setVisibility(R.id.iv_location_icon, View.GONE);
            holder.setText(R.id.tv_location, user.getLast_active_text());
            holder.setVisibility(R.id.tv_location, !android.text.TextUtils.isEmpty(user.getLast_active_text()));
        }
        // Each listener receives the row position, which onViewClick reads back as the tag stored
        // under the view's id.
        holder.setClickListener(R.id.tv_delete_member, clickListener, position);
        holder.setClickListener(R.id.tv_refresh_location, clickListener, position);
        holder.setItemClickListener(clickListener, position);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int viewId = view.getId();
            int position = (int) view.getTag(viewId);
            // The add row is handled before the user lookup because its position has no user.
            if (viewId == R.id.tv_add) { //添加家人
                presenter.getAppController().toInviteFamilyMember();
                return;
            }
            User user = presenter.getUser(position);
            if (null == user) return;
            if (viewId == R.id.tv_delete_member) {
                // Deletion is always requested here with type 0, which is the case where the
                // presenter can show an error on this row through showError.
                presenter.removeMember(0, position);
            } else if (viewId == R.id.tv_refresh_location) {
                presenter.refreshLocation(position);
            } else {
                // Any other click, including a tap on the whole row, opens the member detail.
                presenter.showMemberDetail(position);
            }
        }
    };

    @Override
    public int getItemCount() {
        // One extra slot holds the add button. With no presenter, only that slot exists.
        return presenter != null ? presenter.getUsers().size() + 1 : 1;
    }
}
