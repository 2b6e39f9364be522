/*
 * Backs a RecyclerView list of BillChooseDataChild rows that the user can tick and filter by
 * student name. original_items holds every row and filtered_items holds the rows on screen. They
 * are one shared list when the adapter is built from a list, and two separate lists when it is
 * built empty or after any filter has published. onBindViewHolder fills a row, reports checkbox
 * changes to the item-click listener, stores them on the child, and opens a voucher-code dialog
 * whose text goes to the voucher listener. add, addAll and refreshEvents change both lists and
 * notify the view.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_choose;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.BillChooseDataChild;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BillChooseAdapter extends RecyclerView.Adapter<BillChooseAdapter.ViewHolder> implements Filterable {

    /**
     * Called on every checkbox change with a null view, the bound child, its adapter position and
     * the new checked state.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, BillChooseDataChild obj, int pos, boolean state);
    }

    /**
     * Receives the child and the raw text typed in the voucher dialog when its send button is
     * pressed; nothing is called if no listener is set.
     */
    public interface OnVoucherSendListener {
        void sendVoucherCode(BillChooseDataChild obj, String code);
    }
    private OnItemClickListener mOnItemClickListener;
    private OnVoucherSendListener voucherAction;

    private List<BillChooseDataChild> original_items = new ArrayList<>();
    private List<BillChooseDataChild> filtered_items = new ArrayList<>();

    private Context ctx;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Lower-cased text of the last published filter; add matches each new child's student name
     * against it to decide whether the row also goes on screen.
     */
    private String currentFilter = "";

    public BillChooseAdapter(Context ctx) {
        this.ctx = ctx;
        original_items = new ArrayList<>();
        filtered_items = new ArrayList<>();
    }

    /**
     * Both fields point to the caller's list, so until a filter publishes, add writes to it once
     * and the row is visible through filtered_items as well.
     */
    public BillChooseAdapter(Context ctx, List<BillChooseDataChild> items) {
        this.original_items = items;
        this.filtered_items = items;
        this.ctx = ctx;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        public LinearLayout lyt_parent;
        public ImageView image, voucher;
        public CheckBox checkbox;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            image = (ImageView) v.findViewById(R.id.image);
            voucher = (ImageView) v.findViewById(R.id.voucher);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setVoucherAction(final OnVoucherSendListener voucherAction) {
        this.voucherAction = voucherAction;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_bill_check, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions index filtered_items, the rows currently shown, not original_items.
        final BillChooseDataChild child = filtered_items.get(position);
        holder.name.setText(child.getName());
        holder.phone.setText(child.getSchool_name());
        Integer relationship = 1;
        if (!"".isEmpty()) {
            String url = "http://school.example/assets/images/" + "other_people/origin/";
            Picasso.with(ctx).load(url + "").resize(100, 100).transform(new CircleTransform()).into(holder.image);
        } else {
            if (relationship.equals(1)) {
                Picasso.with(ctx).load(R.drawable.picker_male).resize(100, 100).transform(new CircleTransform()).into(holder.image);
            } else {
                Picasso.with(ctx).load(R.drawable.picker_female).resize(100, 100).transform(new CircleTransform()).into(holder.image);
            }
        }

        // The voucher icon is hidden when the voucher method equals "0" and shown for any other
        // value, so getVoucher_method must return a non-null string here.
        if (child.getVoucher_method().equals("0")) {
            holder.voucher.setVisibility(View.GONE);
        }
        else {
            holder.voucher.setVisibility(View.VISIBLE);
        }

        // Each tap builds a fresh EditText and dialog; the typed code is read only when the send
        // button is pressed, and cancelling sends nothing.
        holder.voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText txtUrl = new EditText(ctx);
                new MaterialDialog.Builder(ctx)
                        .title(ctx.getString(R.string.voucher_code))
                        .customView(txtUrl, true)
                        .positiveText(ctx.getString(R.string.send))
                        .negativeText(ctx.getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (voucherAction != null) {
                                    voucherAction.sendVoucherCode(child, txtUrl.getText().toString());
                                }
                            }
                        })
                        .show();
            }
        });

        // The listener is replaced before the setChecked call below, so when a recycled checkbox
        // flips to this child's state, the change is reported for this child and not for the one
        // previously bound to the view.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, child, position, b);
                }
                // Storing the state on the child keeps it across rebinding; filtered and original
                // lists hold the same child objects, so the tick shows in both.
                child.setChecked(b);
                filtered_items.set(position, child);
                Log.d("Check?", position + " " + filtered_items.get(position).isChecked());
            }
        });

        // CompoundButton fires its listener only when the state actually changes, so binding a row
        // whose box already matches reports nothing.
        holder.checkbox.setChecked(child.isChecked());
    }

    public BillChooseDataChild getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * performFiltering runs off the UI thread, so it works on a copy of original_items taken under
     * the adapter's lock, the same lock add, addAll and refreshEvents hold while changing that
     * list.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<BillChooseDataChild> list;
            synchronized (BillChooseAdapter.this) {
                list = new ArrayList<>(original_items);
            }

            int count = list.size();
            final ArrayList<BillChooseDataChild> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getStudent_name();
                // Matching is a case-insensitive substring test on the student name, not on the
                // name shown in the row; the filter "AN" becomes "an" and keeps "Dana" but drops
                // "Siti".
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // From here filtered_items is a new list, separate from original_items, so add() writes
            // to each list on its own. A checkbox change sets the child that both lists hold.
            currentFilter = constraint.toString().toLowerCase();
            filtered_items = (List<BillChooseDataChild>) results.values;
            notifyDataSetChanged();
        }

    }

    public void add(BillChooseDataChild r) {
        synchronized (this) {
            original_items.add(r);
        }
        // When both fields are one list, adding to original_items already put the child on screen.
        // Otherwise the child joins filtered_items only if its lower-cased student name contains
        // currentFilter: with filter "an", "Dana" is appended and announced at the last index,
        // while "Siti" stays only in original_items.
        boolean shown = filtered_items == original_items;
        if (!shown && r.getStudent_name().toLowerCase().contains(currentFilter)) {
            filtered_items.add(r);
            shown = true;
        }
        if (shown) {
            notifyItemInserted(filtered_items.size() - 1);
        }
    }

    /**
     * Clears the lists in place rather than replacing them, so a shared list stays shared. Each
     * add sends its own insert notice before the final full refresh.
     */
    public void addAll(List<BillChooseDataChild> contacts) {
        synchronized (this) {
            original_items.clear();
        }
        filtered_items.clear();
        for (BillChooseDataChild c : contacts) {
            add(c);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both lists in place but keeps currentFilter, so later adds are still matched against
     * the last filter.
     */
    public void refreshEvents() {
        synchronized (this) {
            original_items.clear();
        }
        filtered_items.clear();
        notifyDataSetChanged();
    }
}
