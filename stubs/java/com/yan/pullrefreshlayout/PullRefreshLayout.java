package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for com.yan:pullrefreshlayout (not served by any registry): wraps its one child (a
 * list). Dragging down while the child is at its top, past 64dp (the drag moves the child by half
 * the finger distance), calls onRefresh; dragging up while it is at its bottom calls onLoading.
 * While refreshing the child stays shifted down by the header height until refreshComplete().
 * One refresh and one load run at a time: loadMoreComplete() ends a load, refreshComplete() ends
 * both (screens that page by pulling up end with refreshComplete alone).
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;
    private float offset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        loading = false;
        moveTarget(0);
    }

    public void loadMoreComplete() {
        loading = false;
        if (!refreshing) {
            moveTarget(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = getTarget();
        if (target == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && !target.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = getTarget();
        if (target == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch: keep the gesture.
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float base = refreshing ? threshold : 0;
                    moveTarget(base + dy * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    release(offset);
                } else {
                    moveTarget(refreshing ? threshold : 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(float pulled) {
        if (pulled >= threshold && !refreshing) {
            refreshing = true;
            moveTarget(threshold);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (pulled <= -threshold && !loading && !refreshing) {
            loading = true;
            moveTarget(0);
            if (listener != null) {
                listener.onLoading();
            }
        } else {
            moveTarget(refreshing ? threshold : 0);
        }
    }

    /**
     * The child is shifted at once with no animation, unlike the com.yan library, which animates
     * the target back into place after a release or on completion.
     */
    private void moveTarget(float y) {
        offset = y;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(y);
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
