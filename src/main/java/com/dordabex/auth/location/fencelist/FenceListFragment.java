/*
 * Fragment that shows the fence list with pull-to-refresh. The presenter is created lazily in
 * getPresenter. The adapter receives that presenter field in onAfterCreate, so the presenter must
 * already exist by then. The list is reloaded on every resume and on each pull. The presenter
 * reports results through onDataUpdated, which stops the refresh spinner and redraws either the
 * whole list or one row.
 */
package com.dordabex.auth.location.fencelist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class FenceListFragment extends BaseFragment implements FenceListView {

    private FenceListPresenter presenter;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FenceListAdapter adapter;


    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        setViewClickListener(R.id.iv_open_vip, vipClickListener);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_location_auth);
        super.onCreateContent(savedInstanceState);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged rebinds the toggled row without the default change
        // fade.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads fences and count straight from the presenter, so it holds no copy of
        // the data.
        adapter = new FenceListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    private OnViewClickListener vipClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_open_vip) {
                presenter.getAppController().openUrl("url://m/products/vip", true);
            }
        }
    };

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadFences();
        }

        @Override
        public void onLoading() {

        }
    };

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens when the user comes
        // back here.
        presenter.loadFences();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
    }

    @Override
    public Presenter getPresenter() {
        // Lazy creation means the same presenter instance is returned for every call.
        if (presenter == null) {
            presenter = new FenceListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataUpdated(int position) {
        if (refreshLayout != null) {
            // The spinner is stopped for every update, including single-row updates that did not
            // start from a pull.
            refreshLayout.refreshComplete();
        }

        // Updates that arrive before onAfterCreate has built the list only stop the spinner.
        if (adapter == null || recyclerView == null) {
            return;
        }

        // -1 comes from loadFences and means the whole list was replaced. Any other value is a
        // single row changed by toggleStatus.
        if (position == -1) {
            adapter.refreshAll();
        } else {
            adapter.notifyItemChanged(position);
        }
    }
}
