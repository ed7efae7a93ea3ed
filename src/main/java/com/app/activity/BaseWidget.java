package com.app.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.listener.OnViewClickListener;
import com.app.view.BaseView;
import com.app.widget.CoreWidget;

/**
 * Base of the app's widgets: shows toasts and progress for its presenter (both BaseView
 * flavours) and sets views by id.
 */
public class BaseWidget extends CoreWidget implements BaseView {
    private final ScreenFeedback feedback = new ScreenFeedback();

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showToast(String message) {
        feedback.showToast(getContext(), message);
    }

    public void showToast(int messageRes) {
        showToast(getContext().getString(messageRes));
    }

    @Override
    public void showProgress() {
        showProgress(0, true, false);
    }

    @Override
    public void showProgress(int messageRes, boolean cancelable, boolean canceledOnTouchOutside) {
        feedback.showProgress(getActivity() != null ? getActivity() : getContext(), messageRes, cancelable,
                canceledOnTouchOutside);
    }

    @Override
    public void requestDataFinish() {
        feedback.hideProgress();
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * true = VISIBLE, false = GONE.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? VISIBLE : GONE);
    }

    public void setViewClickListener(int id, OnViewClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onDestroy() {
        feedback.hideProgress();
        super.onDestroy();
    }
}
