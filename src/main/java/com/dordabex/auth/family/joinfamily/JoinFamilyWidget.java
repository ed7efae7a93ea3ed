/*
 * Screen for joining a family by typing an invite code into a code view with one box per
 * character. The code counts only once every box is filled. The join button sends it to the
 * presenter as step 0, the confirm dialog sends step 1, and a successful join finishes the screen.
 * The screen can also open family creation. It finishes on resume when the temp data store holds
 * the exact string "ISCREATER".
 */
package com.dordabex.auth.family.joinfamily;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.jyn.vcview.VerificationCodeView;
import com.module.auth.R;

/**
 * description：加入家庭，当前仅仅输入邀请码
 */
public class JoinFamilyWidget extends BaseWidget implements JoinFamilyView {

    private JoinFamilyPresenter presenter;

    private VerificationCodeView codeInput;

    /**
     * Null until the code view reports completion, and cleared by any later edit. So a partial
     * code reaches the presenter as null and gets its empty-code toast.
     */
    private String inviteCode;

    public JoinFamilyWidget(@NonNull Context context) {
        super(context);
    }

    public JoinFamilyWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinFamilyWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_join_family);
        codeInput = findViewById(R.id.et_invite_code);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_join, clickListener);
        setViewClickListener(R.id.rl_create_family, clickListener);
        // A click anywhere on the container focuses the first input box and brings up the soft
        // keyboard.
        setViewClickListener(R.id.rl_container, clickListener);
        codeInput.setOnCodeFinishListener(codeListener);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_join) {
                // Step 0 only asks the server; the join itself is requested from the confirm
                // dialog.
                presenter.joinFamily(inviteCode, 0);

            } else if(v.getId() == R.id.rl_create_family) {
                // 创建家庭
                presenter.getAppController().toCreateFamily();
            } else if (R.id.rl_container == v.getId()) {
                // The code view's first child is cast to EditText and handed to focusInput to take
                // focus and open the keyboard.
                focusInput(getActivity(), (EditText) codeInput.getChildAt(0));
            }
        }
    };

    /**
     * Returns whether the presenter has a family, and shows a toast when it has none.
     */
    public boolean hasFamily() {
        if(presenter.getFamily() != null) {
            return true;
        } else {
            showToast("必须有一个家庭！");
            return false;
        }
    }

    private VerificationCodeView.OnCodeFinishListener codeListener = new VerificationCodeView.OnCodeFinishListener() {
        @Override
        public void onTextChange(View view, String content) {
            // Any change drops the code; onComplete sets it again once every box is filled.
            JoinFamilyWidget.this.inviteCode = null;
        }

        @Override
        public void onComplete(View view, String content) {
            MLog.i("tester", "onComplete" + content);
            JoinFamilyWidget.this.inviteCode = content;
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        String isCreator = (String) presenter.getDataStore().getTempData("ISCREATER", true);
        // TextUtils.equals returns false for a null entry, so the screen stays open unless the
        // stored value is exactly "ISCREATER".
        if (TextUtils.equals(isCreator, "ISCREATER")) {
            finish();
        }
    }

    @Override
    public Presenter getPresenter() {
        if(presenter == null) {
            presenter = new JoinFamilyPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showJoinConfirm(String msg) {
        // Confirm and cancel labels are given explicitly. Cancelling does nothing, so the typed
        // code stays for another try.
        new ConfirmDialog(getContext(), "提示", msg, "确认", "暂不加入", "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String content, String extra) {
                // Sends the same stored code again, now as step 1, to carry out the join.
                presenter.joinFamily(inviteCode, 1);
            }

            @Override
            public void onCancel(String content) {
            }
        }).show();
    }

    @Override
    public void onJoinSuccess() {
        finish();
    }

    /**
     * Makes the field focusable in touch mode and requests focus. It then sets the window's soft
     * input mode to always visible so the keyboard appears.
     */
    public static void focusInput(Activity activity, EditText editText) {
        editText.setFocusable(true);
        //聚焦
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //弹出软键盘
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
