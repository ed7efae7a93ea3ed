package com.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.OnViewClickListener;
import com.bravatro.assemble.R;

/**
 * Holder of one row, with helpers by view id. The click helpers tag the clicked view with the row
 * position under the view's own id, so a listener reads it with (int) v.getTag(v.getId()).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    /**
     * The view type this holder was created for.
     */
    public int getViewType() {
        return getItemViewType();
    }

    /**
     * Null shows as empty text.
     */
    public void setText(int id, String text) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    public void setTextColor(int id, int color) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * true = VISIBLE, false = GONE.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = getView(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setImageResource(int id, int res) {
        ImageView view = getImageView(id);
        if (view != null) {
            view.setImageResource(res);
        }
    }

    public void setBackground(int id, int drawableRes) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * Click on the child view; the view is tagged with the position under its own id.
     */
    public void setClickListener(int id, OnViewClickListener listener, int position) {
        View view = getView(id);
        if (view != null) {
            view.setTag(id, position);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Click on the whole row; the row view is tagged with the position under its own id (a row
     * without an id gets the framework's).
     */
    public void setItemClickListener(OnViewClickListener listener, int position) {
        if (itemView.getId() == View.NO_ID) {
            itemView.setId(R.id.base_item_view);
        }
        itemView.setTag(itemView.getId(), position);
        itemView.setOnClickListener(listener);
    }
}
