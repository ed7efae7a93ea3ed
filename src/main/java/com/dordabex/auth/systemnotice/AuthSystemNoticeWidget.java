/*
 * Widget that lists system notices with pull-to-refresh and load-more, plus a VIP prompt shown
 * only to non-VIP users. Pull gestures go to the presenter. The presenter calls requestDataFinish
 * to stop both indicators and onListUpdated to toggle the empty label and redraw every row. Each
 * resume reloads the list from the first page and rechecks VIP status. The adapter receives the
 * presenter in onCreateContent, so getPresenter must have run before then.
 */
package com.dordabex.auth.systemnotice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class AuthSystemNoticeWidget extends BaseWidget implements SystemNoticeView {

    private SystemNoticePresenter presenter;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SystemNoticeAdapter adapter;

    /**
     * A pull-down restarts the list from the first page; a pull-up asks for the next page.
     */
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refreshChats();
        }

        @Override
        public void onLoading() {
            presenter.loadMoreChats();
        }
    };

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (R.id.tv_open_vip == v.getId()) {
                presenter.getAppController().openUrl("url://m/products/vip", true);
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_system_notice_auth);
        refreshLayout = findViewById(R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the full redraw in onListUpdated replaces rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // The adapter reads its rows and count straight from the presenter and keeps no list of
        // its own.
        adapter = new SystemNoticeAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        setViewClickListener(R.id.tv_open_vip, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshChats();
        updateVipVisibility();
    }

    /**
     * The tip and the open button are always shown or hidden together.
     */
    public void updateVipVisibility() {
        if (presenter.isVip()) {
            setVisibility(R.id.tv_open_vip_tip, GONE);
            setVisibility(R.id.tv_open_vip, GONE);
        } else {
            setVisibility(R.id.tv_open_vip_tip, VISIBLE);
            setVisibility(R.id.tv_open_vip, VISIBLE);
        }
    }


    public AuthSystemNoticeWidget(Context context) {
        super(context);
    }

    public AuthSystemNoticeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSystemNoticeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both indicators are ended whichever gesture started the request, and also when the last page
     * was already reached.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }

    /**
     * Sets the VIP views once at creation; onResume keeps them current after that.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        updateVipVisibility();
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SystemNoticePresenter(this);
        }
        return presenter;
    }

    /**
     * Redraws the whole adapter for any position, including -1.
     */
    @Override
    public void onListUpdated(boolean isEmpty, int position) {
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.refreshAll();
    }
}
