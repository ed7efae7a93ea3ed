package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.listener.OnViewClickListener;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Base of the app's screens. A subclass sets its layout in onCreateContent and then calls super,
 * which creates the widget through onCreateWidget; then, unless the screen finished itself,
 * addViewAction and onAfterCreate run. The
 * layout is shown under a title bar that stays hidden until setTitle or setLeftPic is called.
 * Resume, pause, destroy, activity results and keys are forwarded to the widget.
 */
public class BaseActivity extends SimpleCoreActivity {
    /**
     * Name used in log lines.
     */
    protected String className;

    private CoreWidget widget;
    private View titleBar;
    private TextView titleView;
    private ImageView leftView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        onCreateContent(savedInstanceState);
        // A screen that closed itself in onCreateContent goes no further.
        if (isFinishing()) {
            return;
        }
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        widget = onCreateWidget();
    }

    /**
     * The screen's widget, already started; null when the screen has none.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    CoreWidget getWidget() {
        return widget;
    }

    /**
     * Shows the layout below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.base_activity, null);
        titleBar = root.findViewById(R.id.base_title_bar);
        titleView = root.findViewById(R.id.base_title_text);
        leftView = root.findViewById(R.id.base_title_left);
        ViewGroup content = root.findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(root);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon at the left of the title bar and its click.
     */
    public void setLeftPic(int iconRes, OnViewClickListener listener) {
        if (leftView != null) {
            leftView.setImageResource(iconRes);
            leftView.setOnClickListener(listener);
            leftView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleBackgroundColor(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public void goTo(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("BaseActivity", className + " onResume");
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keys go to the widget first. A widget that declares its own onKeyDown handles back itself
     * (it closes the screen when it wants to), so back then does not close the screen here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (widget != null) {
            if (widget.onKeyDown(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && widgetHandlesKeys()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A back press that did not come through onKeyDown goes to a key-handling widget as a back key.
     */
    @Override
    public void onBackPressed() {
        if (widget != null && widgetHandlesKeys()) {
            widget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return;
        }
        super.onBackPressed();
    }

    private boolean widgetHandlesKeys() {
        for (Class<?> type = widget.getClass(); type != null && type != BaseWidget.class && type != CoreWidget.class;
             type = type.getSuperclass()) {
            try {
                type.getDeclaredMethod("onKeyDown", int.class, KeyEvent.class);
                return true;
            } catch (NoSuchMethodException ignored) {
                // not declared at this level
            }
        }
        return false;
    }
}
