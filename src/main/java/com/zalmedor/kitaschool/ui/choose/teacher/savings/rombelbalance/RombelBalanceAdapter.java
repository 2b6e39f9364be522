/*
 * Feeds a RecyclerView with balance rows, each showing a class name and its balance written as
 * Rupiah, plus an optional loading footer row. The footer is an empty MutationData placed in the
 * same list and marked by isLoadingAdded. getItemViewType treats the last position as the footer
 * only while that flag is set. Changes to the list go through add, remove, clear and
 * refreshEvents, which send the matching RecyclerView notifications. lastPosition records the
 * highest position already animated, so a row slides in only the first time it is bound; clear and
 * refreshEvents reset it.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.rombelbalance;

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
import com.zalmedor.kitaschool.data.model.MutationData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

public class RombelBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private List<MutationData> incomeList;
    /**
     * True while a footer placeholder sits at the end of incomeList; addLoadingFooter sets it, and
     * removeLoadingFooter, clear and refreshEvents clear it.
     */
    private boolean isLoadingAdded = false;

    private Context context;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    public RombelBalanceAdapter(Context context) {
        this.context = context;
        incomeList = new ArrayList<>();
    }

    public List<MutationData> getIncomeList() {
        return incomeList;
    }


    /**
     * Swaps the list reference without any notify call, so the caller must notify the adapter
     * itself; getItemCount reports 0 for a null list.
     */
    public void setIncomeList(List<MutationData> incomeList) {
        this.incomeList = incomeList;
    }

    ///////// OnClick Listener ////////
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, MutationData obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    // create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING.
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
        View v1 = inflater.inflate(R.layout.row_choose_teacher_saving_rombel_balance, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is fetched before the type switch, so the footer placeholder is fetched too,
        // but only the ITEM branch reads it.
        final MutationData event = incomeList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final newsVH newsVH = (newsVH) holder;

                String className = event.getClass_name();
                newsVH.mTitle.setText(className);

                // The text is "Rp " followed by whatever Fin.getIndonesianCurrency returns for the
                // balance.
                newsVH.mDetail.setText("Rp " + Fin.getIndonesianCurrency(event.getBalance()));
                setAnimation(holder.itemView, position);
                break;
            case LOADING:
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest one animated so far slide in. Scrolling down from row
        // 3 to row 4 animates row 4, but rebinding row 2 after scrolling back up does not.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return incomeList == null ? 0 : incomeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries and the flag set, position 4 is LOADING and positions 0–3 are ITEM; with
        // the flag clear, all five are ITEM.
        return (position == incomeList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(MutationData r) {
        incomeList.add(r);
        // Notifies only the new last index, so the RecyclerView animates one insert instead of
        // redrawing everything.
        notifyItemInserted(incomeList.size() - 1);
    }

    public void addAll(List<MutationData> moveResults) {
        // Each element goes through add, which gives one insert notification per item.
        for (MutationData result : moveResults) {
            add(result);
        }
    }

    public void remove(MutationData r) {
        // indexOf matches using MutationData.equals, and only the first match is removed; -1 means
        // not found and leaves the list as it was.
        int position = incomeList.indexOf(r);
        if (position > -1) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        lastPosition = -1;
        isLoadingAdded = false;
        // Removes index 0 until the list is empty, sending one removal notification each time;
        // getItemCount is read again on every pass.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty MutationData; it has to stay last for getItemViewType to report
        // it as LOADING.
        add(new MutationData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // The last entry is taken to be the footer, so the list must not be empty when this is
        // called.
        int position = incomeList.size() - 1;
        MutationData result = getItem(position);

        if (result != null) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MutationData getItem(int position) {
        return incomeList.get(position);
    }

    /**
     * Holds the views of one balance row; onBindViewHolder fills only mTitle and mDetail.
     */
    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle, mDetail;
        private ImageView mButtonDetail, image;
        public LinearLayout lyt_parent;

        public newsVH(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            mDetail = v.findViewById(R.id.detail);
            mButtonDetail = v.findViewById(R.id.bt_detail);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Holder for the item_progress footer; nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void refreshEvents() {
        // Resetting this lets reloaded rows slide in again from position 0.
        lastPosition = -1;
        // Empties the list in place with a full-change notification. The footer goes with it, so
        // isLoadingAdded is cleared too.
        incomeList.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }
}
