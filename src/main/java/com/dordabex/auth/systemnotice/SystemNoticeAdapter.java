/*
 * Binds each notice held by the presenter to a row with an unread dot, title, optional avatar,
 * content and formatted time. A tap opens the notice's URL when it has one and asks the presenter
 * to mark it read. The item count and every row come from the presenter's list at bind time.
 */
package com.dordabex.auth.systemnotice;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.module.auth.R;

public class SystemNoticeAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private SystemNoticePresenter presenter;
    /**
     * Shows the default avatar image as its fallback.
     */
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public SystemNoticeAdapter(SystemNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_system_msg_auth;
    }

    @Override
    public void bindData(BaseViewHolder holder, int position) {
        Chat chat = presenter.getChat(position);
        // getChat returns null for an index outside the list, so such a row is left as it was.
        if (chat == null) return;
        holder.setVisibility(R.id.iv_unread, chat.isRead() ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_title, chat.getMsgContent().getTitle());
        // The avatar is loaded only when the notice carries a URL.
        if (!TextUtils.isEmpty(chat.getMsgContent().getAvatar_url())) {
            avatarLoader.displayImage(chat.getMsgContent().getAvatar_url(),
                    holder.getImageView(R.id.iv_avatar));
        }
        holder.setText(R.id.tv_content, chat.getMsgContent().getContent());
        holder.setText(R.id.tv_time,
                BaseUtil.getTimeStr(chat.getCreated_at() / 1000, "yyyy-MM-dd HH:mm:ss"));
        // Stores the position so the shared listener can find the notice again when the row is
        // tapped.
        holder.setItemClickListener(itemClickListener, position);
    }

    private OnViewClickListener itemClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // the item position is stored as the view's tag
            int position = (int) v.getTag(v.getId());
            Chat chat = presenter.getChat(position);
            if (chat != null && chat.getMsgContent() != null
                    && !TextUtils.isEmpty(chat.getMsgContent().getUrl())) {
                // The URL is handled before the read check, so tapping an already-read notice
                // still opens it.
                presenter.handleUrl(chat.getMsgContent().getUrl());
            }
            // Only unread notices send a read request.
            if (presenter.getChat(position).isRead()) return;
            presenter.markAsRead(position);
        }
    };

    @Override
    public int getItemCount() {
        return presenter.getChats().size();
    }
}
