/*
 * Plays the default ringtone over an incoming-call screen; answering stops the ring and shows a
 * running mm:ss timer, and hanging up closes the screen. The timer is one Runnable on a
 * main-thread Handler that reposts itself every second from the moment of answering. Both hangUp
 * and onDestroy remove it and stop the ring.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.bravatro.assemble.R;

import java.util.Locale;

/**
 * 虚拟来电：响铃的来电界面，接听后计时，挂断关闭
 */

public class FakeCallActivity extends BaseActivity {

    private TextView stateText;
    private Ringtone ringtone;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * SystemClock.elapsedRealtime at the moment of answering; that clock is not affected by
     * wall-clock changes.
     */
    private long answeredAt;
    private boolean answered;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since answering: 125 s shows as "02:05".
            long seconds = (SystemClock.elapsedRealtime() - answeredAt) / 1000;
            stateText.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            // Reposts itself, so the timer keeps running until removeCallbacks takes it off the
            // handler.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "FakeCallActivity";
        setContentView(R.layout.activity_fake_call);
        stateText = findViewById(R.id.tv_call_state);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
        // Null when the default ringtone cannot be played; the call screen still works.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("虚拟来电");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                hangUp();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        findViewById(R.id.tv_answer).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                answer();
            }
        });
        findViewById(R.id.tv_hang_up).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                hangUp();
            }
        });
    }

    private void answer() {
        // Without this guard, a second tap would reset answeredAt and start a second tick chain.
        if (answered) {
            return;
        }
        answered = true;
        stopRingtone();
        findViewById(R.id.tv_answer).setVisibility(View.GONE);
        answeredAt = SystemClock.elapsedRealtime();
        // Runs once right away to show 00:00, then keeps itself going.
        tick.run();
    }

    private void hangUp() {
        stopRingtone();
        handler.removeCallbacks(tick);
        finish();
    }

    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopRingtone();
        // Removing the tick here as well stops the reposting when the screen closes by some way
        // other than hangUp.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
