/*
 * Backs the leave list with one list that holds the real LeaveData rows and, while more pages
 * remain, an empty LeaveData placeholder at the end that is drawn as a progress row. The fragment
 * appends pages with addAll, adds and removes the footer around each next-page load, and empties
 * everything with refreshEvents. getItemViewType treats the last element as the footer only while
 * isLoadingAdded is true, so the flag and the placeholder must always change together. Item rows
 * show permit type, a formatted date and the description, slide in once per position, and report
 * detail-button taps through OnItemClickListener.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.leave;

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

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True exactly while the placeholder footer is the last list element.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position already animated; -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    private List<LeaveData> leaveData;
    private Context context;

    private OnItemClickListener mOnItemClickListener;

    public List<LeaveData> getLeaveData() {
        return leaveData;
    }

    public void setLeaveData(List<LeaveData> leaveData) {
        this.leaveData = leaveData;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener){
        this.mOnItemClickListener = mItemClickListener;
    }

    public LeaveListAdapter(Context context) {
        this.context = context;
        leaveData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The type returned by getItemViewType picks the row layout or the progress layout.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_teacher_leave, parent, false);
        viewHolder = new leaveVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched for both view types; for the footer it is the blank placeholder and is not read.
        final LeaveData item = leaveData.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final leaveVH leaveVH = (LeaveListAdapter.leaveVH) holder;

                String permitType = item.getPermitType();
                String desc = item.getDesc();

                leaveVH.mTitle.setText(permitType);
                // createdAt with time is tried first; if formatting throws, the date-only field is
                // used, and if that also throws the row shows "-".
                try {
                    String  date = Fin.formatDate(item.getCreatedAt(), "dd MMM yyyy HH:mm");
                    leaveVH.mDate.setText(date);
                } catch (Exception e){
                    e.printStackTrace();
                    try {
                        String  date = Fin.formatDate(item.getDate(), "dd MMM yyyy");
                        leaveVH.mDate.setText(date);
                    } catch (Exception e1){
                        leaveVH.mDate.setText("-");
                        e1.printStackTrace();
                    }
                }
                leaveVH.mDetail.setText(desc);

                setAnimation(holder.itemView, position);

                // The listener is set again on every bind so the captured item and position match
                // the row now shown; with no listener set, taps do nothing.
                leaveVH.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, item, position);
                        }
                    }
                });

                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    /**
     * lastPosition grows until clear or refreshEvents resets it, so each position animates once
     * per load.
     */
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
        // A null list counts as empty.
        return leaveData == null ? 0 : leaveData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. 10 rows plus a footer gives size 11, and position 10 is LOADING only while
        // isLoadingAdded is set.
        return (position == leaveData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends at the end and notifies a single insertion at that index.
     */
    public void add(LeaveData result) {
        leaveData.add(result);
        notifyItemInserted(leaveData.size() - 1);
    }

    public void addAll(List<LeaveData> results) {
        for (LeaveData result : results) {
            add(result);
        }
    }

    /**
     * Removes the first element equal to r; nothing happens if it is absent.
     */
    public void remove(LeaveData r) {
        int position = leaveData.indexOf(r);
        if (position > -1) {
            leaveData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list one element at a time from the front, each with its own removal
     * notification, and resets animation and footer state.
     */
    public void clear() {
        lastPosition = -1;
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The flag is set before the blank row is added, so the bind triggered by the insertion
     * already sees the LOADING type.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new LeaveData());
    }

    /**
     * Must only be called while the footer is present: on an empty list getItem(-1) throws. The
     * placeholder is never null, so the last element is always removed here.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = leaveData.size() - 1;
        LeaveData result = getItem(position);

        if (result != null) {
            leaveData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public LeaveData getItem(int position) {
        return leaveData.get(position);
    }

    /**
     * Empties the list in one step with a single full refresh instead of per-row removals, and
     * resets animation and footer state.
     */
    public void refreshEvents() {
        lastPosition = -1;
        leaveData.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the row's title, date, description and detail-button views, looked up once when the
     * row is created.
     */
    protected class leaveVH extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mDate;
        private TextView mDetail;
        private ImageView mButtonDetail;

        public LinearLayout lyt_parent;

        public leaveVH(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mDetail = (TextView) itemView.findViewById(R.id.detail);
            mButtonDetail = (ImageView) itemView.findViewById(R.id.bt_detail);

            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Receives the tapped row's view, its LeaveData and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, LeaveData obj, int position);
    }
}
