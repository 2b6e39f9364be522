package com.zalmedor.kitaschool.util;

import android.content.Context;

/**
 * A divider line between the rows of a RecyclerView; orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
