/*
 * Binds the presenter's notification menus to rows with a title, a description, an optional
 * divider and a switch. Each switch's state is kept in SPManager under a key built from the row
 * position. Each switch carries its position as a tag, which one shared listener reads back to
 * find its menu. Turning a switch on saves at once, turning it off goes through a confirmation
 * dialog, and the speeding row is limited to VIP users.
 */
package com.dordabex.auth.familynotify;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.util.SPManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.auth.R;

public class FamilyNotifyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyNotifyPresenter presenter;

    public FamilyNotifyAdapter(FamilyNotifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getMenus().size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_famliy_notify;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, int position) {
        AppMenu menu = presenter.getMenus().get(position);
        viewHolder.setText(R.id.tv_title,menu.getTitle());
        viewHolder.setText(R.id.tv_desc,menu.getDescription());
        viewHolder.setVisibility(R.id.line,menu.getShow_top_gap() == 1 ? View.VISIBLE : View.INVISIBLE);

        // A saved value takes priority; when nothing is saved, every row defaults to on except the
        // speeding row. For example, row 1 reads the key SWITCH:1 and falls back to false.
        boolean switchOn = SPManager.getInstance().getBoolean("SWITCH:" + position,!TextUtils.equals(menu.getTitle(),"超速通知"));

        // The position is stored as a tag under the switch's own id so the listener can recover
        // it. The listener is attached before the state is set, and the no-event setter keeps
        // binding from firing it.
        viewHolder.getView(R.id.switch_button).setTag(R.id.switch_button,position);
        ((SwitchButton)viewHolder.getView(R.id.switch_button)).setOnCheckedChangeListener(checkedListener);
        ((SwitchButton)viewHolder.getView(R.id.switch_button)).setCheckedImmediatelyNoEvent(switchOn);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag(buttonView.getId());
            AppMenu menu = presenter.getMenus().get(position);
            // When a non-VIP user flips the speeding row, it is set back off without an event and
            // the VIP page opens; nothing is saved.
            if (menu != null && TextUtils.equals(menu.getTitle(), "超速通知") && !presenter.isVip()) {
                ((SwitchButton) buttonView).setCheckedImmediatelyNoEvent(false);
                presenter.getAppController().openUrl("url://m/products/vip", true);
                return;
            }
            if (!isChecked) {
                confirmClose((SwitchButton) buttonView, position);
            } else {
                SPManager.getInstance().putBoolean("SWITCH:" + position, true);
            }
        }
    };

    private ConfirmDialog confirmDialog;

    public void confirmClose(final SwitchButton button,final int position) {
        final AppMenu menu = presenter.getMenus().get(position);
        if (menu == null) return;

        // Confirming stores false for this row; cancelling turns the switch back on without an
        // event, because it already shows as off.
        confirmDialog = new ConfirmDialog(context, "提醒", "确认要关闭" + menu.getTitle() + "吗？", "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String type, String reason) {
                SPManager.getInstance().putBoolean("SWITCH:" + position, false);
            }

            @Override
            public void onCancel(String type) {
                button.setCheckedImmediatelyNoEvent(true);
            }
        });
        confirmDialog.show();
    }
}
