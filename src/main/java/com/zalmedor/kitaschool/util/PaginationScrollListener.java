/*
 * Triggers page loading from a RecyclerView scroll listener once the last item is on screen. Each
 * scroll event checks the subclass's isLoading and isLastPage, then the layout manager's
 * positions, and calls loadMoreItems when all conditions hold.
 */
package com.zalmedor.kitaschool.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    /**
     * Supporting only LinearLayoutManager for now.
     *
     * @param layoutManager the layout manager of the scrolled list
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // onScrolled runs on every scroll event, so isLoading must turn true while a page loads,
        // or loadMoreItems fires repeatedly at the bottom.
        if (!isLoading() && !isLastPage()) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // With 10 items, the first visible at position 6 and 4 children, 6 + 4 >= 10 triggers
            // a load. findFirstVisibleItemPosition returns -1 on an empty list, which the second
            // check excludes.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= getTotalPageCount()) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
