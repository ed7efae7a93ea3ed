/*
 * Sends the launch either to the first-launch guide or to the main widget. Starts push when the
 * user is logged in. Acts on a tapped notice both at creation and when a new intent reaches the
 * running activity.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.push.PushManager;
import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.dordabex.auth.main.AuthMainWidget;

/**
 * The launcher: the first-launch guide while SP "is_first_launcher" is true, otherwise the main
 * screen (AuthMainWidget). A tapped pushed notice arrives as the intent extra "push_url".
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "MainActivity";
        // The default true makes a device with no stored flag count as a first launch; this screen
        // then closes before any layout is set.
        if (SPManager.getInstance().getBoolean("is_first_launcher", true)) {
            goTo(FirstLauncherActivity.class);
            finish();
            return;
        }
        // The layout goes in before super.onCreateContent, so R.id.widget exists when
        // onCreateWidget looks it up.
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        if (RuntimeData.getInstance().isLoggedIn()) {
            PushManager.start(this);
        }
        handlePushIntent(getIntent());
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AuthMainWidget mainWidget = findViewById(R.id.widget);
        mainWidget.start(this);
        return mainWidget;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        handlePushIntent(intent);
    }

    private void handlePushIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(PushManager.EXTRA_PUSH_URL);
        if (!TextUtils.isEmpty(url)) {
            // The extra is removed before handling, so reading the same intent again does not
            // repeat the tap.
            intent.removeExtra(PushManager.EXTRA_PUSH_URL);
            PushManager.handleTap(url);
        }
    }
}
