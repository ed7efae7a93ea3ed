package com.dordabex.auth.sos;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.module.auth.R;

public class SosAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader imageLoader;
    private SosPresenter presenter;
    /**
     * A single listener is shared by all rows. It expects the position as a tag keyed by the
     * clicked view's id, supplied through setItemClickListener in bindData.
     */
    private OnViewClickListener itemClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int position = (int) view.getTag(view.getId());
            presenter.onItemClick(position);
        }
    };

    public SosAdapter(SosPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sos;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        SosItem sosItem = presenter.getItem(position);
        // The presenter returns null for out-of-range positions; such a row is left unbound.
        if (sosItem == null) {
            return;
        }
        holder.setImageResource(R.id.iv_img, sosItem.getIconRes());
        holder.setItemClickListener(itemClickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }
}
