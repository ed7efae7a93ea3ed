package com.dordabex.auth.sos;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class SosFragment extends BaseFragment implements SosView {

    private RecyclerView recyclerView;
    private SosAdapter adapter;
    private SosPresenter presenter;
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sos);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(false);
        // Two-column grid of SOS entries.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Relies on presenter already having been created by getPresenter(); the adapter uses it
        // on every bind and count.
        adapter = new SosAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Abilities are refetched each time the fragment becomes visible.
        if (isVisible) {
            presenter.requestAbility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume they are refetched only when tab "three" is the selected main tab.
        if (checkMainSelectTab("three")) {
            presenter.requestAbility();
        }
    }

    @Override
    public Presenter getPresenter() {
        // Created lazily and only once, so the fragment and adapter share one instance.
        if (presenter == null) {
            presenter = new SosPresenter(this);
        }
        return presenter;
    }
}
