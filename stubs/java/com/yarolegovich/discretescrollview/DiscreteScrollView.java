// Stand-in for DiscreteScrollView, an item picker (the library is not served here): a horizontal
// RecyclerView that settles with one item centred (PagerSnapHelper, in the transition time set),
// scales the items with its ScaleTransformer, and reports each newly centred item to its
// OnItemChangedListeners, the first one after the first layout with items.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new Snapper();
    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private int transitionMillis = 150;
    private int currentPosition = NO_POSITION;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollState() != SCROLL_STATE_IDLE) {
                return;
            }
            // At first the list shows its start item (the InfiniteScrollAdapter's first item) at
            // the left: that one is centred, later the item nearest to the centre.
            View centred = currentPosition == NO_POSITION
                    ? layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                    : snapHelper.findSnapView(layoutManager);
            if (centred == null) {
                return;
            }
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centred);
            if (distance[0] != 0 || distance[1] != 0) {
                scrollBy(distance[0], distance[1]);
            }
            updateCurrentItem();
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // A caller can still replace this manager through RecyclerView.setLayoutManager. The
        // library uses its own layout manager and refuses one set from outside.
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    public void setOrientation(com.yarolegovich.discretescrollview.Orientation orientation) {
        // The argument is ignored, so the layout always stays horizontal. The library also
        // supports a vertical orientation.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add(listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        removeCallbacks(settle);
        post(settle);
    }

    @SuppressWarnings("unchecked")
    private void updateCurrentItem() {
        View centred = snapHelper.findSnapView(layoutManager);
        int position = centred == null ? NO_POSITION : getChildAdapterPosition(centred);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = getChildViewHolder(centred);
        for (OnItemChangedListener listener : new ArrayList<>(listeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            transformer.transformItem(child, child.getWidth() == 0 ? 0 : (childCentre - centre) / child.getWidth());
        }
    }

    /** Snaps the centred item in the transition time set. */
    private class Snapper extends PagerSnapHelper {
        @Override
        protected LinearSmoothScroller createSnapScroller(final LayoutManager manager) {
            return new LinearSmoothScroller(getContext()) {
                @Override
                protected void onTargetFound(View targetView, State state, Action action) {
                    int[] distance = calculateDistanceToFinalSnap(manager, targetView);
                    action.update(distance[0], distance[1], transitionMillis, new DecelerateInterpolator());
                }
            };
        }
    }
}
