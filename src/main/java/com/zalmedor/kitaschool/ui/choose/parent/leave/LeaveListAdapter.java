/*
 * Holds the leave rows for LeaveFragment's RecyclerView in a single list, where an empty LeaveData
 * added by addLoadingFooter stands for a progress row at the end. getItemViewType reports LOADING
 * only for the last position while isLoadingAdded is true, so that flag and the extra element must
 * be added and removed together. onCreateViewHolder inflates a leave row or a progress row to
 * match. Rows slide in the first time they reach a position higher than any shown before, tracked
 * by lastPosition, which clear and refreshEvents reset.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.LeaveData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

public class LeaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LeaveData> leaveData;
    private Context context;

    /**
     * True while the last element of leaveData is the footer placeholder rather than a real row.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Highest position animated so far; -1 means no row has been animated yet.
     */
    private int lastPosition = -1;

    public LeaveListAdapter(Context context) {
        this.context = context;
        this.leaveData = new ArrayList<>();
    }

    public List<LeaveData> getLeaveData() {
        return this.leaveData;
    }

    public void setLeaveData(List<LeaveData> leaveData) {
        // Replaces the list without notifying the RecyclerView, so the caller must refresh the
        // view itself.
        this.leaveData = leaveData;
    }

    /*EVENT LISTENER*/
    public interface OnItemClickListener {
        void onItemClick(View view, LeaveData obj, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for an unknown view type; getItemViewType only ever produces ITEM or
        // LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_parent_leave, parent, false);
        viewHolder = new leaveVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Read before the type switch, so at the footer position this is the empty placeholder,
        // which is not used.
        final LeaveData data = leaveData.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final leaveVH leaveVH = (leaveVH) holder;

                String mTitle = data.getPermitType();
                // " 00:00:00" is appended so Fin.formatDate receives a date with a time, which it
                // renders in the "dd MMM yyyy" pattern.
                String mDate = Fin.formatDate(data.getDate() + " 00:00:00", "dd MMM yyyy");
                String mDetail = data.getDesc();

                leaveVH.mTitle.setText(mTitle);
                leaveVH.mDate.setText(mDate);
                leaveVH.mDetail.setText(mDetail);

                setAnimation(holder.itemView, position);

                // A new listener is attached on each bind and captures this bind's data and
                // position; with no listener set, taps do nothing.
                leaveVH.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(view, data, position);
                    }
                });

                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return (leaveData == null) ? 0 : leaveData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 11 elements with the footer flag set make position 10 LOADING and positions 0
        // to 9 ITEM.
        return (position == leaveData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    protected class leaveVH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDate;
        private TextView mDetail;
        public LinearLayout lyt_parent;
        private ImageView mButtonDetail;

        public leaveVH(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDate = itemView.findViewById(R.id.date);
            mDetail = itemView.findViewById(R.id.detail);
            mButtonDetail = itemView.findViewById(R.id.bt_detail);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void add(LeaveData data) {
        leaveData.add(data);
        // Each insertion at the end is notified on its own; addAll reuses this, so a page of n
        // rows sends n notifications.
        notifyItemInserted(leaveData.size() - 1);
    }

    public void addAll(List<LeaveData> leaveData) {
        for (LeaveData result : leaveData) {
            add(result);
        }
    }

    public void remove(LeaveData data) {
        // indexOf finds the first element equal to data; a missing element leaves the list
        // unchanged.
        int position = leaveData.indexOf(data);
        if (position > -1) {
            leaveData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        lastPosition = -1;
        // Removes position 0 again and again, with one removal notification each, until the list
        // is empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is a fresh empty LeaveData at the end, so it must be added after the page's
        // real rows.
        add(new LeaveData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever element is last, so it must only be called while the footer is present;
        // on an empty list getItem(-1) throws.
        int position = leaveData.size() - 1;
        LeaveData data = getItem(position);

        if (data != null) {
            leaveData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public LeaveData getItem(int position) {
        return leaveData.get(position);
    }

    /**
     * This empties the list with one full-change notification and, like clear(), drops the
     * footer flag.
     */
    public void refreshEvents() {
        this.leaveData.clear();
        isLoadingAdded = false;
        lastPosition = -1;
        notifyDataSetChanged();
    }

}
