/*
 * The screen that hosts the emergency contact list. It inflates its layout, attaches an adapter
 * that reads straight from the presenter, and then starts loading the contacts. The presenter is
 * created lazily in getPresenter and must exist before onAfterCreate, because both the adapter and
 * the load use it. refreshList redraws every row when given -1, and otherwise redraws only the row
 * at that index.
 */
package com.dordabex.auth.emgency.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class EmergencySettingWidget extends BaseWidget implements EmergencySettingView {
    private EmergencySettingPresenter presenter;
    private EmergencySettingAdapter adapter;
    private RecyclerView recyclerView;


    public EmergencySettingWidget(Context context) {
        super(context);
    }

    public EmergencySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmergencySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_emergency_setting);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter must be attached before the load starts, because the load's callback calls
        // refreshList, which uses the adapter field.
        setupRecyclerView();
        presenter.loadContacts();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Without an item animator, toggled rows redraw at once with no change animation.
        recyclerView.setItemAnimator(null);
        // The presenter field is only set by getPresenter, so that call must already have run
        // here, or the adapter is handed null.
        recyclerView.setAdapter(adapter = new EmergencySettingAdapter(presenter));
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new EmergencySettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshList(boolean isEmpty, int index) {
        // -1 is the presenter's signal to redraw every row.
        if (index == -1) {
            adapter.refreshAll();
        } else {
            adapter.notifyItemChanged(index);
        }
    }
}
