/*
 * Shows the family list in a pull-to-refresh layout. It loads on every resume and on pull-down,
 * while pull-up does nothing. The presenter calls onLoadComplete, which ends the refresh and
 * redraws either the whole list or a single row. The presenter is created lazily in getPresenter,
 * and the adapter receives whatever the presenter field holds when onCreateContent runs.
 */
package com.dordabex.auth.history.list;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.Presenter;
import com.module.auth.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class HistoryListFragment extends BaseFragment implements HistoryListView
{
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryListAdapter adapter;

    @Override
    protected void addViewAction()
    {
        refreshLayout.setOnRefreshListener(refreshListener);
    }
    private PullRefreshLayout.OnRefreshListener refreshListener=new PullRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh()
        {
            presenter.loadData();
        }
        @Override
        public void onLoading()
        {}
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.fragment_history);
        super.onCreateContent(savedInstanceState);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Disabling the item animator lets refreshAll and notifyItemChanged redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new HistoryListAdapter(presenter));
    }

    @Override
    public void onResume(){
        super.onResume();
        // The list is fetched again each time the fragment resumes, in addition to pull-down
        // refreshes.
        presenter.loadData();
    }

    @Override
    public Presenter getPresenter()
    {
        if(presenter==null)
        {
            // The presenter is created once and reused on later calls.
            presenter = new HistoryListPresenter(this);
        }
        return presenter;
    }
    private HistoryListPresenter presenter;

    @Override
    public void onLoadComplete(int position)
    {
        // Both checks skip work if the callback arrives before the views have been created.
        if(refreshLayout!=null)
        {
            refreshLayout.refreshComplete();
        }
        if(adapter!=null&&recyclerView!=null)
        {
            // -1 refreshes the whole list, any other value a single item
            if (position == -1)
            {
                adapter.refreshAll();
            } else
            {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
