package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters. A subclass gives its row layout (getLayoutId(), or
 * getLayoutId(int) per view type), binds rows in bindData and counts in getItemCount.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The list's context, set before any row is bound.
     */
    protected Context context;

    public BaseRecyclerAdapter() {
    }

    /**
     * The row layout when all rows look alike; -1 = none.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * The row layout of a view type; by default getLayoutId().
     */
    public int getLayoutId(int viewType) {
        return getLayoutId();
    }

    /**
     * The layout used when a view type has none (-1 = an empty view).
     */
    protected int getEmptyLayoutId() {
        return -1;
    }

    /**
     * Binds the row at the position.
     */
    protected void bindData(VH holder, int position) {
    }

    /**
     * Called once for each holder, right after it is created.
     */
    public void onHolderCreated(VH holder) {
    }

    /**
     * Redraws every row.
     */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        int layout = getLayoutId(viewType);
        if (layout == -1) {
            layout = getEmptyLayoutId();
        }
        View itemView;
        if (layout == -1) {
            itemView = new View(context);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else {
            itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        VH holder = (VH) new BaseViewHolder(itemView);
        onHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindData(holder, position);
    }
}
