/*
 * Hosts the location history list inside a pull-to-refresh layout: pulling down reloads the first
 * page, and pulling up loads the next page. After creation it takes the User passed as its
 * parameter, binds it to the presenter and loads the first page. The presenter reports back
 * through onLoadComplete, which ends the refresh animation and redraws the adapter. The presenter
 * is created lazily in getPresenter, and the adapter receives whatever the presenter field holds
 * when onCreateContent runs.
 */
package com.dordabex.auth.history.historyTrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class HistoryTrackWidget extends BaseWidget implements HistoryTrackView
{
    public HistoryTrackWidget(Context context) {
        super(context);
    }

    public HistoryTrackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryTrackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryTrackAdapter adapter;

    @Override
    protected void addViewAction()
    {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            presenter.loadFirstPage();
        }

        @Override
        public void onLoading()
        {
            presenter.loadNextPage();
        }
    };

    /**
     * This listener is never attached to a view.
     */
    private OnViewClickListener clickListener = new OnViewClickListener()
    {
        @Override
        public void onViewClick(View v)
        {}
    };

    @Override
    protected void onCreateContent()
    {
        loadLayout(R.layout.widget_history_track_auth);
        refreshLayout = findViewById(R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);
        // Without an item animator, refreshAll redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new HistoryTrackAdapter(presenter));
    }


    @Override
    public void setWidgetView(BaseView v) {
        super.setWidgetView(v);
        // The typed reference is kept because bindUser takes a HistoryTrackView.
        view = (HistoryTrackView) v;
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is cast to User, so any other type fails here.
        User tempUser = (User) getParam();
        // The user is bound before loading so the first request carries their id.
        presenter.bindUser(view, tempUser);
        presenter.loadFirstPage();
    }

    @Override
    public Presenter getPresenter()
    {
        if (presenter == null)
        {
            // The presenter is created once and reused on later calls.
            presenter = new HistoryTrackPresenter(this);
        }
        return presenter;
    }
    private HistoryTrackPresenter presenter;
    private HistoryTrackView view;

    @Override
    public void onLoadComplete(int position)
    {
        // Both fields are null until onCreateContent has run, so an early callback is ignored.
        if (refreshLayout != null)
        {
            refreshLayout.refreshComplete();
        }
        if (adapter != null)
        {
            adapter.refreshAll();
        }
    }
}
