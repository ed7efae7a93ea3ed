/*
 * RecyclerView adapter listing the presenter's fences, followed by one footer row that offers to
 * add more places. Each row reads its fence from FenceListPresenter by position. A single shared
 * click listener sends taps back to the presenter: a status toggle, the location picker, or the
 * VIP page for users who are not VIP. The footer always sits at index getFenceCount(), so that
 * index doubles as the "new fence" marker passed to openSelectLocation.
 */
package com.dordabex.auth.location.fencelist;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Fence;
import com.app.listener.OnViewClickListener;
import com.module.auth.R;

public class FenceListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * View type for the footer row; itemType marks ordinary fence rows.
     */
    private final int bottomType = 1000;
    private final int itemType = 1001;

    private FenceListPresenter presenter;

    public FenceListAdapter(FenceListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == bottomType) {
            return R.layout.item_bottom_button;
        }
        return R.layout.item_remind_list_auth;
    }

    @Override
    public int getItemViewType(int position) {

        // the last row is the "add more" button
        if (position == getItemCount() - 1) {
            return bottomType;
        } else {
            return itemType;
        }
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {

        // The footer binds only its add link. It passes its position, which equals the fence
        // count, to the listener.
        if (position == getItemCount() - 1) {
            holder.setText(R.id.tv_add, "+ 添加更多地点");
            holder.setClickListener(R.id.tv_add, clickListener, position);

            return;
        }

        Fence fence = presenter.getFence(position);
        if (fence == null) {
            return;
        }
        holder.setText(R.id.tv_name, fence.getName());
        holder.setText(R.id.tv_location, fence.getLocation());

        ImageView iv_state = holder.getImageView(R.id.iv_state);
        // A latitude of 0.0 is treated as "no place chosen yet", so the add icon (status 2) is
        // shown instead of the stored on/off status.
        setStatusIcon(iv_state, fence.getLatitude() == 0.0 ? 2 : fence.getStatus());

        if (fence.getLatitude() == 0.0) {
            holder.setTextColor(R.id.tv_location, Color.parseColor("#999999"));
        } else {
            holder.setTextColor(R.id.tv_location, Color.parseColor("#000000"));
        }

        holder.setClickListener(R.id.iv_state, clickListener, position);
        holder.setItemClickListener(clickListener, position);
    }

    /**
     * Maps status 0 to the closed icon, 1 to the open icon and 2 to the add icon. Any other value
     * hides the icon.
     */
    private void setStatusIcon(ImageView iv_state, int status) {
        if (iv_state == null) {
            return;
        }
        iv_state.setVisibility(View.VISIBLE);
        if (status == 0) {
            iv_state.setImageResource(R.mipmap.icon_is_close_remind);
        } else if (status == 1) {
            iv_state.setImageResource(R.mipmap.icon_is_open_remind);
        } else if (status == 2) {
            iv_state.setImageResource(R.mipmap.icon_add_remind);
        } else {
            iv_state.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Adds one row for the footer. With no fences the count is 1, so only the add button
        // shows.
        return presenter.getFenceCount() + 1;
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // The row position is read from the tag stored under the clicked view's own id.
            int position = (int) v.getTag(id);

            // For the footer row this is null, because getFence returns null for the out-of-range
            // index equal to the fence count.
            Fence fence = presenter.getFence(position);

            if (id == R.id.iv_state) {

                // A fence without coordinates cannot be toggled. The user is sent to the picker
                // instead, with the new-fence flag set to true.
                if (fence.getLatitude() == 0 || fence.getLongitude() == 0) {
                    presenter.getAppController().openSelectLocation(true, fence);
                    return;
                }

                if (fence.getStatus() == 0) {
                    presenter.toggleStatus(position);
                } else if (fence.getStatus() == 1) {
                    presenter.toggleStatus(position);
                }

            } else if (id == R.id.tv_add) {

                if (presenter.isVip()) {
                    // From the footer the flag is true and fence is null. For example, with 3
                    // fences the footer is position 3, and 3 == getFenceCount().
                    presenter.getAppController().openSelectLocation(position == presenter.getFenceCount(), fence);
                } else {
                    presenter.getAppController().openUrl("url://m/products/vip", true);
                }

            } else {
                // A tap on a fence row opens the picker for that fence. Its position is below the
                // fence count, so the flag is false.
                presenter.getAppController().openSelectLocation(position == presenter.getFenceCount(), fence);
            }
        }
    };

    @Override
    protected int getEmptyLayoutId() {
        return -1;
    }

}
