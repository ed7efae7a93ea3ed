package com.dordabex.auth.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.module.auth.R;

/**
 * Bottom menu dialog; every option, including close, dismisses it.
 */
public class SelectMenuDialog extends BaseDialog implements View.OnClickListener {

    public SelectMenuDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public SelectMenuDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_select_menu);

        Window window = getWindow();
        // Anchored to the bottom at full width, with height following the content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        findViewById(R.id.tv_sos).setOnClickListener(this);
        findViewById(R.id.tv_open_vip).setOnClickListener(this);
        findViewById(R.id.tv_invitation_member).setOnClickListener(this);
        findViewById(R.id.tv_query_trail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Close has no action of its own; it only reaches the dismiss below.
        if (view.getId() == R.id.iv_close) {
        } else if (view.getId() == R.id.tv_add_address) {
            // Passes no existing Fence.
            ControllerManager.getAppController().openSelectLocation(true, null);
        } else if (view.getId() == R.id.tv_sos) {
            ControllerManager.getAppController().toSos();
        } else if (view.getId() == R.id.tv_open_vip) {
            ControllerManager.getAppController().openUrl("url://m/products/vip", true);
        } else if (view.getId() == R.id.tv_invitation_member) {
            ControllerManager.getAppController().toInviteFamilyMember();
        } else if (view.getId() == R.id.tv_query_trail) {
            ControllerManager.getAppController().showTrack(RuntimeData.getInstance().getLoginUser());
        }
        // Runs after every branch, so the dialog closes once any choice is made.
        dismiss();
    }
}
