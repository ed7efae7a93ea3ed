/*
 * Shows the presenter's emergency contacts as selectable rows followed by one button row, which is
 * always last. The adapter holds no list of its own: the item count, each row and the click
 * handling all read the presenter's contact list. Tapping a contact flips its selected flag in
 * that list and redraws only that row. Tapping the button opens the invite-family screen when the
 * list is empty, and otherwise asks the presenter to save the selection.
 */
package com.dordabex.auth.emgency.setting;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

public class EmergencySettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final int bottomViewType = 1000;
    private final int contactViewType = 1001;
    private EmergencySettingPresenter presenter;
    private ImageLoader avatarLoader;

    public EmergencySettingAdapter(EmergencySettingPresenter presenter) {
        this.presenter = presenter;
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == bottomViewType) {
            return R.layout.item_bottom_button;
        } else {
            return R.layout.item_emergency_setting_contact;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the button row, so with 3 contacts positions 0 to 2 are
        // contacts and 3 is the button.
        if (position == getItemCount() - 1) {
            return bottomViewType;
        } else {
            return contactViewType;
        }
    }

    @Override
    protected int getEmptyLayoutId() {
        return -1;
    }

    @Override
    protected void bindData(BaseViewHolder helper, int position) {
        int type = helper.getViewType();

        if (type == bottomViewType) {
            // The button's label and tip depend on whether there are contacts, and the click
            // handler below checks the same condition to choose between inviting and saving.
            if (presenter.getContacts().isEmpty()) {
                helper.setText(R.id.tv_add, "邀请家庭成员");
                helper.setText(R.id.tv_top_tip, "您还没有添加家庭成员呢～");
            } else {
                helper.setText(R.id.tv_add, "保存");
                helper.setText(R.id.tv_top_tip, "选择紧急联系人后，当您发起紧急求助，我们将自动向您选择的家人发送求助信息。");
            }
            helper.setVisibility(R.id.tv_top_tip, true);
            helper.setClickListener(R.id.tv_add, clickListener, position);
            return;
        }

        EmergencyContact contact = presenter.getContact(position);
        // getContact returns null for an index outside the list, and such a row is left unbound.
        if (contact == null) {
            return;
        }

        helper.setText(R.id.tv_name, contact.getShowName());
        helper.setSelected(R.id.iv_select, contact.isSelected());
        avatarLoader.displayImage(contact.getAvatar_url(), helper.getImageView(R.id.iv_avatar));

        helper.setItemClickListener(clickListener, position);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The handler reads the row position back from the clicked view's tag, keyed by that
            // view's id.
            int position = (int) v.getTag(id);

            if (id == R.id.tv_add) {
                if (presenter.getContacts().isEmpty()) {
                    presenter.getAppController().toInviteFamilyMember();
                } else {
                    presenter.saveContacts();
                }
            } else {
                // The flag is changed on the presenter's own contact object, so a later
                // saveContacts sees the new selection without any copying back.
                presenter.getContact(position).setSelected(!presenter.getContact(position).isSelected());
                notifyItemChanged(position);
            }
        }
    };

    @Override
    public int getItemCount() {
        // One extra slot for the button row. With no contacts the count is 1 and only the button
        // shows.
        return presenter.getContacts() != null ? (presenter.getContacts().size() + 1) : 1;
    }
}
