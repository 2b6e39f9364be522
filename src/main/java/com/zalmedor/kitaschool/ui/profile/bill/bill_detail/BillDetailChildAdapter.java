/*
 * Shows invoice rows (children and pickers) in a RecyclerView, keeping a full list and a filtered
 * view of it. add and addAll append to both lists, and refreshEvents empties both. getFilter's
 * ItemFilter builds a name-matching subset from a copy of the full list and swaps it into
 * filtered_items, which binding, counting and getItem all read.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.BillDetailInvoiceChild;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BillDetailChildAdapter extends RecyclerView.Adapter<BillDetailChildAdapter.ViewHolder> implements Filterable {

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Full data set, guarded by the adapter's monitor because the filter copies it on a worker
     * thread.
     */
    private List<BillDetailInvoiceChild> original_items = new ArrayList<>();
    /**
     * What the RecyclerView actually shows; publishResults replaces this list wholesale.
     */
    private List<BillDetailInvoiceChild> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Contract for row selection: isSelected says whether obj is now selected, and
     * BillDetailActivity adds or removes it accordingly.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, BillDetailInvoiceChild obj, int position, boolean isSelected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            image = (ImageView) v.findViewById(R.id.image);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public BillDetailChildAdapter(Context context) {
        ctx = context;
        original_items = new ArrayList<>();
        filtered_items = new ArrayList<>();
    }

    /**
     * original_items keeps the caller's list itself, so later adds also grow that list, while
     * filtered_items starts as a separate copy.
     */
    public BillDetailChildAdapter(Context context, List<BillDetailInvoiceChild> original_items) {
        this.original_items = original_items;
        this.filtered_items = new ArrayList<>(original_items);
        ctx = context;
    }

    @Override
    public BillDetailChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_bill_detail_child, parent, false);
        BillDetailChildAdapter.ViewHolder vh = new BillDetailChildAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BillDetailChildAdapter.ViewHolder holder, final int position) {
        // Reads filtered_items, so positions follow the current filter rather than the full list.
        final BillDetailInvoiceChild c = filtered_items.get(position);
        Integer gender = 1;

        holder.name.setText(c.getName());
        // school_name holds either the child label or, for picker rows from fetchData, a phone
        // number, which is shown in the phone view.
        holder.phone.setText(c.getSchool_name());

        // The photo check and gender are fixed, so the male placeholder is always shown
        if (!"".isEmpty()) {
            String url = new StringBuilder().append("http://school.example/assets/images/").append("other_people/origin/").toString();
            Picasso.with(ctx).load("" + url).resize(100, 100).transform(new CircleTransform()).into(holder.image);
        } else if (gender.equals(1)) {
            Picasso.with(ctx).load(R.drawable.picker_male).resize(100, 100).transform(new CircleTransform()).into(holder.image);
        } else {
            Picasso.with(ctx).load(R.drawable.picker_female).resize(100, 100).transform(new CircleTransform()).into(holder.image);
        }


    }

    public BillDetailInvoiceChild getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * Appends to both lists and notifies the new last position. While a filter is active, the new
     * item shows even if its name does not match, until the filter runs again.
     */
    public void add(BillDetailInvoiceChild r) {
        synchronized (this) {
            original_items.add(r);
        }
        filtered_items.add(r);
        notifyItemInserted(filtered_items.size() - 1);
    }

    /**
     * Each add already notifies an insert; the final notifyDataSetChanged then redraws the whole
     * list once more.
     */
    public void addAll(List<BillDetailInvoiceChild> moveResults) {
        for (BillDetailInvoiceChild result : moveResults) {
            add(result);
        }
        notifyDataSetChanged();

    }

    /**
     * Empties both lists, so a later filter starts from nothing.
     */
    public void refreshEvents() {
        synchronized (this) {
            original_items.clear();
        }
        filtered_items.clear();
        notifyDataSetChanged();
    }


    /**
     * Filter runs performFiltering off the UI thread, hence the locked copy of original_items, and
     * runs publishResults on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name, and an empty constraint
            // keeps every item; for example, "an" matches both "Dana" and "ANDI".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<BillDetailInvoiceChild> list;
            synchronized (BillDetailChildAdapter.this) {
                list = new ArrayList<>(original_items);
            }

            int count = list.size();
            final ArrayList<BillDetailInvoiceChild> nlist = new ArrayList<BillDetailInvoiceChild>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filtered_items = (List<BillDetailInvoiceChild>) results.values;
            notifyDataSetChanged();
        }

    }
}
