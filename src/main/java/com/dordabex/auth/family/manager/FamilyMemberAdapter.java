/*
 * Lists family members from the presenter, plus one footer row at the end. The last position is
 * always the footer, which holds the invite button and, when there are no members, an empty-list
 * tip. Every other row shows one member, with "我自己" in place of the logged-in user's name and that
 * row's operation button hidden. The operation button removes the member when the user is the
 * creator, and opens the invite screen otherwise. Row and button clicks share one listener, which
 * reads the position from the view's tag.
 */
package com.dordabex.auth.family.manager;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

/**
 **************************************
 * description：家庭成员管理的布局
 **************************************
 */
public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyMemberPresenter presenter;

    /**
     * Only bottomType changes the layout; any other view type gets the member layout.
     */
    private final int bottomType = 1000;
    private final int memberType = 1001;

    private ImageLoader avatarLoader;

    public FamilyMemberAdapter(FamilyMemberPresenter presenter) {
        this.presenter = presenter;

        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getLayoutId(int ViewType) {
        if(ViewType == bottomType) {
            return R.layout.item_bottom_button;
        }

        return R.layout.item_member_manger_auth;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members the count is 4, so position 3 is the footer and positions 0 to 2 are
        // members. With no members, position 0 is the footer.
        return position == getItemCount() - 1 ? bottomType : memberType;
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position) {

        if(holder.getViewType() == bottomType) {
            if(presenter.getMembers().isEmpty()) {
                holder.setText(R.id.tv_top_tip, "您还没有添加家庭成员呢～");
                holder.setVisibility(R.id.tv_top_tip, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_top_tip, View.GONE);
            }

            holder.setText(R.id.tv_add, "邀请家庭成员");
            holder.setClickListener(R.id.tv_add, clickListener, position);
            return;
        }

        User bean = presenter.getMember(position);
        // getMember returns null for an out-of-range position, and such a row binds nothing.
        if(bean == null) return;

        if(presenter.isCreator()) {
            holder.setText(R.id.tv_operation, "删除家庭成员");
        } else {
            holder.setText(R.id.tv_operation, "邀请家庭成员");
        }

        // The operation button is hidden only on the logged-in user's own row.
        holder.setVisibility(R.id.tv_operation, presenter.isSelf(bean.getId()) ? false : true);

        holder.setText(R.id.tv_name, presenter.isSelf(bean.getId()) ? "我自己" : bean.getShowName());
        avatarLoader.displayImage(bean.getAvatar_url(), holder.getImageView(R.id.iv_avatar));

        // The row click goes to the same listener, which acts only on the tv_add and tv_operation
        // ids.
        holder.setItemClickListener(clickListener, position);
        holder.setClickListener(R.id.tv_operation, clickListener, position);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The position comes from the tag stored under the clicked view's id.
            int position = (int) v.getTag(v.getId());

            if(v.getId() == R.id.tv_add) {
                presenter.getAppController().toInviteFamilyMember();
            } else if(v.getId() == R.id.tv_operation) {
                if(presenter.isCreator()) {
                    // 删除家庭成员
                    presenter.removeMember(0, position);
                } else  {
                    // 点击邀请家庭成员
                    presenter.getAppController().toInviteFamilyMember();
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // Never less than 1, so the footer shows even when the member list is null or empty.
        return presenter.getMembers() != null ? presenter.getMembers().size() + 1 : 1;
    }

    @Override
    protected int getEmptyLayoutId() {
        // The empty case is shown by the footer's tip, since the adapter always has at least that
        // row.
        return -1;
    }
}
