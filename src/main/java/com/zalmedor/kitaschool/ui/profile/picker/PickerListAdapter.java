/*
 * RecyclerView adapter for picker rows, with name filtering through android.widget.Filter. It
 * keeps original_items, every loaded picker, and filtered_items, the rows shown and the list that
 * positions index. Both start as separate empty lists; after a filter publishes its results,
 * filtered_items is a new list. Binding fills name, phone and subscription text and loads a photo,
 * and the detail button reports the bound item to the listener the activity sets.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import android.content.Context;
import android.graphics.Color;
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
import com.zalmedor.kitaschool.data.model.PickerData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PickerListAdapter extends RecyclerView.Adapter<PickerListAdapter.ViewHolder> implements Filterable {
    /**
     * Source list that performFiltering always searches, so a filter can widen again after
     * narrowing.
     */
    private List<PickerData> original_items = new ArrayList<PickerData>();
    /**
     * The displayed rows; getItemCount, getItem and onBindViewHolder all index this list.
     */
    private List<PickerData> filtered_items = new ArrayList<PickerData>();
    private ItemFilter mFilter = new ItemFilter();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        public ImageView image;
        public ImageView bt_detail;
        public ImageView bt_call;
        public LinearLayout lyt_parent;
        public TextView due_date;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            due_date = (TextView) v.findViewById(R.id.due_date);
            image = (ImageView) v.findViewById(R.id.image);
            bt_detail = (ImageView) v.findViewById(R.id.bt_detail);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public PickerListAdapter(Context ctx) {
        this.ctx = ctx;
        original_items = new ArrayList<>();
        filtered_items = new ArrayList<>();
    }

    /**
     * Both fields point at the same list here, which is why add compares them by identity before
     * appending twice.
     */
    public PickerListAdapter(Context ctx, List<PickerData> items) {
        this.original_items = items;
        this.filtered_items = items;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public PickerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_picker, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PickerListAdapter.ViewHolder holder, final int position) {
        // Position counts within filtered_items, not original_items.
        final PickerData item = filtered_items.get(position);
        String foto = item.getPhoto();
        Integer gender = item.getGender();
        holder.name.setText(item.getFullName());
        holder.phone.setText(item.getTelp());
        // A null due date or the all-zero placeholder shows the need-subscription text in a
        // highlight colour; any other value is formatted by Fin.toDateString in a neutral colour.
        if (item.getDue_date() != null) {
            if (item.getDue_date().equals("0000-00-00")) {
                holder.due_date.setText(ctx.getString(R.string.need_subscription));
                holder.due_date.setTextColor(Color.parseColor("#EA1E63"));
            } else {
                holder.due_date.setText(Fin.toDateString(item.getDue_date()));
                holder.due_date.setTextColor(Color.parseColor("#808080"));
            }
        } else {
            holder.due_date.setText(ctx.getString(R.string.need_subscription));
            holder.due_date.setTextColor(Color.parseColor("#EA1E63"));
        }

        // A non-empty photo name is loaded from the remote image folder; otherwise gender 1 picks
        // the male drawable and any other value picks the female one. Every image is resized to
        // 100 by 100 and cropped to a circle.
        if (!(foto == null || foto.isEmpty())) {
            String url = "http://school-images.example/assets/images/" + "other_people/" + "origin/";
            Picasso.with(ctx).load(url + foto).resize(100, 100)
                    .transform(new CircleTransform()).into(holder.image);
        } else {
            if (gender.equals(1)) {
                Picasso.with(ctx).load(R.drawable.picker_male).resize(100, 100)
                        .transform(new CircleTransform()).into(holder.image);
            } else {
                Picasso.with(ctx).load(R.drawable.picker_female).resize(100, 100)
                        .transform(new CircleTransform()).into(holder.image);
            }
        }
        // Set again on every bind, so a recycled holder reports its current item; position is the
        // value captured at bind time.
        holder.bt_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });
    }

    public PickerData getItem(int i) {
        return filtered_items.get(i);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on full name: the constraint "an" keeps both "Andi"
            // and "Susan".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<PickerData> list = original_items;

            int count = list.size();
            final ArrayList<PickerData> nlist = new ArrayList<PickerData>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getFullName();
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
            // Replaces filtered_items with the new list, so from then on the two lists are
            // distinct objects and add appends to each.
            filtered_items = (List<PickerData>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * point is the adapter position given at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, PickerData obj, int point);
    }

    /**
     * Appends to both lists (once when they are the same list) and notifies one insert at the end
     * of the shown list.
     */
    public void add(PickerData picker) {
        original_items.add(picker);
        if (filtered_items != original_items) {
            filtered_items.add(picker);
        }
        notifyItemInserted(filtered_items.size() - 1);
    }

    /**
     * Calls add for each item, so each one sends its own insert notification.
     */
    public void addAll(List<PickerData> pickers) {
        for (PickerData result : pickers) {
            add(result);
        }
    }

    /**
     * Clears both lists and redraws; clearing the same list twice when they are shared does no
     * harm.
     */
    public void refreshEvents() {
        original_items.clear();
        filtered_items.clear();
        notifyDataSetChanged();
    }
}
