package com.dordabex.auth.emgency;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;

/**
 * SOS widget. The sos and call buttons start the emergency flow, or cancel it while a countdown
 * runs; the setting button opens contacts.
 */
public class EmergencyCallingWidget extends BaseWidget implements EmergencyView {

    private EmergencyCallPresenter presenter;
    private CountDownTimer countDownTimer;
    private boolean isCountingDown = false;
    private ConfirmDialog contactDialog;
    /**
     * True when contacts were loaded from a call button, false when loaded from setting;
     * onCallRequested branches on it.
     */
    private boolean isCallRequested;

    private OnViewClickListener actionClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int buttonId = view.getId();
            if (buttonId == R.id.tv_sos || buttonId == R.id.tv_call) {
                isCallRequested = true;
                // A second tap during the countdown asks the server to cancel; the UI resets only
                // when onCallStopped arrives.
                if (isCountingDown) {
                    presenter.cancelEmergencyCall();
                } else {
                    presenter.loadContacts();
                }
            } else if (buttonId == R.id.tv_setting) {
                isCallRequested = false;
                presenter.loadContacts();
            }
        }
    };

    /**
     * 无操作点击.
     */
    private OnViewClickListener noopClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
        }
    };

    public EmergencyCallingWidget(Context context) {
        super(context);
    }

    public EmergencyCallingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmergencyCallingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_emergency_calling);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_sos, actionClickListener);
        setViewClickListener(R.id.tv_call, actionClickListener);
        setViewClickListener(R.id.tv_setting, actionClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new EmergencyCallPresenter(this);
        }
        return presenter;
    }

    public void startCountdown(int countdownSeconds) {
        // A running timer is cancelled and a new one is built with this call's duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The extra second lets the display start near the requested count: 10 gives an 11000
        // ms timer ticking every 1000 ms.
        countDownTimer = new CountDownTimer((countdownSeconds + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(R.id.tv_sos, String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the UI is reset to its idle state.
                onCallStopped();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onCallRequested(boolean hasSelection) {
        if (isCallRequested) {
            if (hasSelection) {
                presenter.prepareEmergencyCall();
            } else {
                // The dialog is built once and reused on later taps.
                if (contactDialog == null) {
                    contactDialog = new ConfirmDialog(getActivity()
                            , "提示"
                            , "您还没有添加紧急联系人快去设置紧急联系人吧"
                            , "立即设置紧急联系人"
                            , ""
                            , new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(String leftAction, String rightAction) {
                            presenter.getAppController().toEmergencyContact();
                        }
                    });
                }
                contactDialog.show();
            }
        } else {
            // The setting path always opens the contact screen, whether or not a contact is
            // selected.
            presenter.getAppController().toEmergencyContact();
        }
    }

    @Override
    public void onCallStarted(int countdownSeconds) {
        isCountingDown = true;
        setText(R.id.tv_call, "停止求助");
        // A countdown of 0 falls back to 10 seconds.
        startCountdown(countdownSeconds == 0 ? 10 : countdownSeconds);
    }

    @Override
    public void onCallStopped() {
        isCountingDown = false;
        setText(R.id.tv_call, "立即求助");
        // The timer is absent if a stop arrives before any countdown started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setText(R.id.tv_sos, "SOS");
    }
}
