/*
 * Screen that lists family members in a pull-to-refresh RecyclerView. After creation it sets up
 * the list with an adapter over the presenter and starts the first load; pulling down reloads. The
 * presenter reports back through onDataLoaded, which ends the refresh and redraws all rows or one.
 * It also calls showDeleteConfirm, whose confirm sends the type 1 removal for the same position.
 */
package com.dordabex.auth.family.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * description：家庭成员管理界面
 */
public class FamilyMemberWidget extends BaseWidget implements FamilyMemberView {
    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;

    private FamilyMemberAdapter adapter;

    private FamilyMemberPresenter presenter;

    public FamilyMemberWidget(@NonNull Context context) {
        super(context);
    }

    public FamilyMemberWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMemberWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_member);

        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.prl);
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadMembers();
        }

        @Override
        public void onLoading() {

        }
    };

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            v.getId();
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter has to exist before the load starts, because onDataLoaded calls into it.
        initList();

        presenter.loadMembers();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, redraws after a refresh or removal show no change animations.
        recyclerView.setItemAnimator(null);

        // Gets the same presenter, so the adapter reads the member list that the presenter
        // refills.
        recyclerView.setAdapter(adapter = new FamilyMemberAdapter(presenter));
    }

    @Override
    public Presenter getPresenter() {
        if(presenter == null) {
            presenter = new FamilyMemberPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty, int position) {
        // Ends the pull animation after both a pull-down reload and the first load.
        if(refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        // The presenter always passes -1, so refreshAll is the path it takes. Any other value
        // updates only that row.
        if(position == -1) {
            adapter.refreshAll();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showDeleteConfirm(String msg, int position) {
        new ConfirmDialog(getContext(), "重要操作提醒", msg, "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String content, String extra) {
                // position is the one captured by the type 0 request and passed back through
                // showDeleteConfirm.
                presenter.removeMember(1, position);
            }

            @Override
            public void onCancel(String content) {
            }
        }).show();
    }
}
