/*
 * A FrameLayout that serves as a screen's content and follows a fixed start sequence driven by its
 * host activity. The host calls start(), which stores the activity and then runs the overridable
 * hooks in order. Later the host forwards lifecycle calls and results, and onDestroy passes
 * destruction on to the presenter. getParam reads the navigation argument first from the host
 * intent, then from the shared data store.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.presenter.Presenter;

/**
 * The content of a screen, declared in the host's layout and started by the host with start().
 * The host forwards resume, pause, destroy, activity results and keys to it.
 */
public class CoreWidget extends FrameLayout {
    /**
     * Intent extra holding the navigation argument.
     */
    public static final String EXTRA_PARAM = "param";

    /**
     * Null until start() runs. finish, getParam and onDestroy all check it, so before start() they
     * either fall back or do nothing.
     */
    private FragmentActivity activity;
    private BaseView widgetView;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the widget for its host: getPresenter, onCreateContent, then, unless onCreateContent
     * finished the host, setWidgetView, onAfterCreate and addViewAction.
     */
    public void start(FragmentActivity activity) {
        // Stored first so that getPresenter and onCreateContent can already reach the host through
        // getActivity.
        this.activity = activity;
        getPresenter();
        onCreateContent();
        // onCreateContent may close the host; the remaining hooks are then skipped, so no view
        // interface or actions are set up for a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // A subclass that implements BaseView registers itself as its own screen interface.
        if (this instanceof BaseView) {
            setWidgetView((BaseView) this);
        }
        onAfterCreate();
        addViewAction();
    }

    public Presenter getPresenter() {
        return null;
    }

    protected void onCreateContent() {
    }

    protected void onAfterCreate() {
    }

    protected void addViewAction() {
    }

    /**
     * The screen interface this widget shows its presenter's results on.
     */
    public void setWidgetView(BaseView view) {
        this.widgetView = view;
    }

    /**
     * Inflates the layout into this widget.
     */
    protected void loadLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Closes the host screen.
     */
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The navigation argument: the host intent's Serializable extra "param", else what the opener
     * stored in the data store under "param:" + this widget's class name.
     */
    public Object getParam() {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(EXTRA_PARAM)) {
                Object param = intent.getSerializableExtra(EXTRA_PARAM);
                if (param != null) {
                    return param;
                }
            }
        }
        // The key uses the runtime subclass name, so a FooWidget in package com.x reads
        // "param:com.x.FooWidget". A missing or null intent extra ends up at this lookup.
        return ControllerManager.getDataStore().getTempData("param:" + getClass().getName(), false);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The host is being destroyed; the presenter is told too.
     */
    public void onDestroy() {
        // Before start() the activity is null, so getPresenter is not called and nothing is
        // destroyed.
        Presenter presenter = activity != null ? getPresenter() : null;
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
