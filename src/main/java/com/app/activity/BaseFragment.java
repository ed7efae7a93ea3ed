package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.widget.CoreWidget;
import com.dordabex.auth.main.MainView;

/**
 * Base of the app's fragments. The view is built in this order: getPresenter, onCreateContent
 * (which calls setContentView and then super), onAfterCreate, addViewAction.
 * onFragmentVisibleChange reports show/hide and the first resume; onFirstLoad runs once, the first
 * time the fragment is visible.
 */
public class BaseFragment extends Fragment implements BaseView {
    private final ScreenFeedback feedback = new ScreenFeedback();
    private LayoutInflater inflater;
    private ViewGroup container;
    private View rootView;
    private boolean resumedOnce;
    private boolean firstLoadDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) activity);
        }
    }

    /**
     * Called when attached to a SimpleCoreActivity; a fragment that wants the activity's results
     * registers itself here.
     */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        getPresenter();
        onCreateContent(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onAfterCreate(savedInstanceState);
        addViewAction();
    }

    public Presenter getPresenter() {
        return null;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    protected void setContentView(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
            if (!isHidden()) {
                onFragmentVisibleChange(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onFragmentVisibleChange(!hidden);
    }

    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible && !firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
        }
    }

    public void onFirstLoad() {
    }

    /**
     * Whether the main screen hosting this fragment shows the tab with the key.
     */
    public boolean checkMainSelectTab(String tabKey) {
        Activity activity = getActivity();
        MainView mainView = null;
        if (activity instanceof BaseActivity) {
            CoreWidget widget = ((BaseActivity) activity).getWidget();
            if (widget instanceof MainView) {
                mainView = (MainView) widget;
            }
        }
        if (mainView == null && activity != null) {
            mainView = findMainView(activity.getWindow().getDecorView());
        }
        return mainView != null && TextUtils.equals(mainView.getCurrentTab(), tabKey);
    }

    private static MainView findMainView(View view) {
        if (view instanceof MainView) {
            return (MainView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MainView found = findMainView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            setText((TextView) view, text);
        }
    }

    public void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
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
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setViewClickListener(int id, OnViewClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void showToast(String message) {
        feedback.showToast(getContext(), message);
    }

    @Override
    public void showProgress() {
        showProgress(0, true, false);
    }

    @Override
    public void showProgress(int messageRes, boolean cancelable, boolean canceledOnTouchOutside) {
        feedback.showProgress(getActivity(), messageRes, cancelable, canceledOnTouchOutside);
    }

    @Override
    public void requestDataFinish() {
        feedback.hideProgress();
    }

    @Override
    public void onDestroy() {
        feedback.hideProgress();
        // Only a fragment whose view was built has a presenter to tell.
        Presenter presenter = rootView != null ? getPresenter() : null;
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
