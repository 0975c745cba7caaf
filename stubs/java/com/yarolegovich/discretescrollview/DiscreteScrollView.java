package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the carousel library's DiscreteScrollView, which is not served here: a horizontal
 * RecyclerView that snaps one item to the centre, tells its listeners the centred item when a
 * scroll starts and ends, and lets a ScaleTransformer shrink the items away from the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
    }

    /**
     * This is ignored in this stub, so the LinearSnapHelper alone decides how far a fling moves.
     * In the library, this setting chooses between one item per fling and sliding past several.
     */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    public void setSlideOnFlingThreshold(int threshold) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View centred = snapHelper.findSnapView(getLayoutManager());
        if (centred == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(centred);
        int position = holder.getAdapterPosition();
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
            if (state == SCROLL_STATE_IDLE) {
                listener.onScrollEnd(holder, position);
            } else if (state == SCROLL_STATE_DRAGGING || state == SCROLL_STATE_SETTLING) {
                listener.onScrollStart(holder, position);
            }
        }
        if (state == SCROLL_STATE_IDLE && position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener listener : onItemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    /**
     * Scrolls the item to the centre; the snap then reports it.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        View item = getLayoutManager().findViewByPosition(position);
        if (item == null) {
            super.smoothScrollToPosition(position);
        } else {
            smoothScrollBy((item.getLeft() + item.getRight()) / 2 - getWidth() / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && getPaddingLeft() == 0) {
            // room on both sides, so that the first and the last item can stand in the centre
            int side = (getWidth() - getChildAt(0).getWidth()) / 2;
            setClipToPadding(false);
            setPadding(side, 0, side, 0);
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(0, 0);
            super.onLayout(changed, l, t, r, b);
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            itemTransformer.transformItem(child, (childCentre - centre) / Math.max(1, child.getWidth()));
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /**
         * This is never called in this stub. The library reports scroll progress through it while
         * items move.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newHolder);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
