/*
 * Adapts a list of HistorySavingData records into RecyclerView rows, each showing a formatted
 * date, an in/out label with an optional description, and a signed, coloured rupiah amount.
 * Callers feed pages in through add or addAll. They can also append a placeholder record with
 * addLoadingFooter, so the last row renders as a progress item; getItemViewType tells that row
 * apart only through the isLoadingAdded flag. clear and refreshEvents reset both that flag and
 * lastPosition, which setAnimation uses so each row slides in only the first time its position is
 * reached.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.student;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.HistorySavingData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

public class StudentBalanceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every add, remove and bind; positions passed to notifyItem* are indexes
     * into it, including the trailing placeholder while the footer is shown.
     */
    private List<HistorySavingData> incomeList;
    private static final int LOADING     = 1;
    private static final int ITEM        = 0;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, the last entry of incomeList is the placeholder appended by addLoadingFooter
     * rather than real data.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position animated so far; -1 means none, so position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    public StudentBalanceDetailAdapter(Context context) {
        this.context = context;
        incomeList = new ArrayList<>();
    }

    public List<HistorySavingData> getIncomeList() {
        return incomeList;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh afterwards.
     */
    public void setIncomeList(List<HistorySavingData> incomeList) {
        this.incomeList = incomeList;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        View v1 = inflater.inflate(R.layout.row_choose_teacher_saving_student_balance_detail, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HistorySavingData result = incomeList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final newsVH newsVH = (newsVH) holder;
                String created = Fin.formatDate(result.getCreated_at(), "dd MMMM yyyy");
                String type;
                // Type "2" is labelled as outgoing; every other type value is labelled as
                // incoming.
                if (result.getType().equals("2")) {
                    type = context.getString(R.string.mutation_out);
                } else {
                    type = context.getString(R.string.mutation_in);
                }
                // Defaults to 0 when the nominal is missing or not an integer, which sends the row
                // to the positive branch, e.g. "abc" becomes 0 and shows "+ Rp " followed by the
                // formatted raw string.
                Integer mutation = 0;
                if (result.getNominal() != null) {
                    try {
                        mutation = Integer.parseInt(result.getNominal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                newsVH.mTitle.setText(created);
                // A null or empty description shows the type label alone; otherwise it is joined
                // as "label - description".
                if (result.getDesc() == null) {
                    newsVH.mDetail.setText( type );
                } else if (result.getDesc().isEmpty()){
                    newsVH.mDetail.setText( type );
                } else {
                    newsVH.mDetail.setText( type + " - " + result.getDesc());
                }
                // Negative amounts are shown with a minus sign and their absolute value, e.g.
                // "-15000" gives "- Rp " plus the formatted "15000"; the positive branch formats
                // the original nominal string, not the parsed number.
                if (mutation < 0) {
                    newsVH.nominal.setText("- Rp " + Fin.getIndonesianCurrency(String.valueOf(Math.abs(mutation))));
                    newsVH.nominal.setTextColor(Color.parseColor("#EA1E63"));
                } else {
                    newsVH.nominal.setText("+ Rp " + Fin.getIndonesianCurrency(result.getNominal()));
                    newsVH.nominal.setTextColor(Color.parseColor("#10ce23"));
                }
                setAnimation(holder.itemView, position);
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    /**
     * lastPosition only grows, so scrolling back up to rows already shown does not replay the
     * animation.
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
        return incomeList == null ? 0 : incomeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type applies only to the last index while the flag is set, e.g. with 5
        // entries and a footer added, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == incomeList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(HistorySavingData result) {
        incomeList.add(result);
        notifyItemInserted(incomeList.size() - 1);
    }

    public void addAll(List<HistorySavingData> moveResults) {
        for (HistorySavingData result : moveResults) {
            add(result);
        }
    }

    public void remove(HistorySavingData r) {
        // indexOf matches by equals, and only the first match is removed; an absent record changes
        // nothing.
        int position = incomeList.indexOf(r);
        if (position > -1) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Flags are reset first so no row is still treated as the footer; rows are then removed from
     * the front one at a time, each with its own removal notice.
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
     * Appends an empty record as the footer row; removeLoadingFooter has to run before the next
     * page is added, or the placeholder is left among the real rows.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new HistorySavingData());
    }

    /**
     * Removes whatever the last entry is, without checking that it is the placeholder; the list
     * must not be empty, since getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = incomeList.size() - 1;
        HistorySavingData result = getItem(position);
        if (result != null) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public HistorySavingData getItem(int position) {
        return incomeList.get(position);
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View v) {
            super(v);
        }
    }

    protected class newsVH extends RecyclerView.ViewHolder {

        private TextView mTitle, mDetail, nominal;
        public LinearLayout lyt_parent;

        public newsVH(View v) {
            super(v);
            mTitle = (TextView) v.findViewById(R.id.title);
            mDetail = (TextView) v.findViewById(R.id.detail);
            nominal = (TextView) v.findViewById(R.id.nominal);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Empties the list in place and sends a single full-dataset notice, unlike clear, which
     * removes and notifies row by row.
     */
    public void refreshEvents() {
        lastPosition = -1;
        incomeList.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HistorySavingData obj, int pos);
    }
}
