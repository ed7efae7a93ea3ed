/*
 * Shows the notification settings screen: it inflates a layout holding a vertical RecyclerView and
 * fills it with a FamilyNotifyAdapter backed by this widget's presenter. getPresenter makes the
 * presenter lazily. The adapter gets whatever the presenter field holds when onCreateContent runs,
 * and its rows read their menus from it.
 */
package com.dordabex.auth.familynotify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class FamilyNotifyWidget extends BaseWidget implements FamilyNotifyView {

    private FamilyNotifyPresenter presenter;
    private RecyclerView recyclerView;
    private FamilyNotifyAdapter adapter;

    public FamilyNotifyWidget(Context context) {
        super(context);
    }

    public FamilyNotifyWidget(Context context, AttributeSet attrs) {
        super(context,
                attrs);
    }

    public FamilyNotifyWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context,
                attrs,
                defStyle);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_faminly_notify);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter keeps this presenter reference for its row count, its binding and its switch
        // handling, so the field must be set before any rows are laid out.
        adapter = new FamilyNotifyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyNotifyPresenter(this);
        }
        return presenter;
    }
}
