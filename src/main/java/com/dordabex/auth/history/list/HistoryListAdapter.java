/*
 * Shows the family members held by HistoryListPresenter, one row per user with a name and an
 * avatar. The viewer's own row gets a fixed label instead of their name. The check-track view is
 * selected under the same rule the click listener uses, self or VIP, so its look matches what a
 * tap will do.
 */
package com.dordabex.auth.history.list;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

public class HistoryListAdapter extends BaseRecyclerAdapter<BaseViewHolder>
{

    private HistoryListPresenter presenter;

    public HistoryListAdapter(HistoryListPresenter presenter)
    {
        this.presenter = presenter;
        avatarLoader = new ImageLoader();
    }
    private ImageLoader avatarLoader;

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_history_auth;
    }

    @Override
    protected void bindData(BaseViewHolder h, int position)
    {
        User user = presenter.getUser(position);
        // Positions outside the user list give null and leave the row unbound.
        if (user == null)
        {
            return;
        }
        h.setText(R.id.tv_name, presenter.isSelf(user.getId()) ? "我自己" : user.getShowName());
        avatarLoader.displayImage(user.getAvatar_url(), h.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        // Selected marks that a tap will open the track rather than the VIP page.
        h.getView(R.id.tv_check_track).setSelected(presenter.isSelf(user.getId()) || presenter.isVip());
        h.setItemClickListener(clickListener, position);
    }

    private OnViewClickListener clickListener = new OnViewClickListener()
    {

        @Override
        public void onViewClick(View v)
        {
            // The position comes from the tag set by setItemClickListener in bindData, keyed by
            // the view's id.
            int index = (Integer) v.getTag(v.getId());
            User user = presenter.getUser(index);
            if (user == null)
            {
                return;
            }
            // Tracks of other users are only open to VIP members
            if (presenter.isVip() || presenter.isSelf(user.getId()))
            {
                presenter.getAppController().showTrack(user);
            } else
            {
                presenter.getAppController().openUrl("url://m/products/vip", true);
            }
        }
    };

    @Override
    public int getItemCount()
    {
        // The row count always equals the presenter's user count, with no extra rows.
        return presenter.getUserCount();
    }
}
