/*
 * RecyclerView adapter listing pickup records. Each row shows the picker's photo, name, a status
 * label in a matching colour, and the message. It keeps the full list and the displayed list
 * separately: add, addAll and refreshEvents change both, while ItemFilter rebuilds the displayed
 * list from items whose message contains the search text. Rows slide in the first time their
 * position is reached, and the detail button reports its item to an optional OnItemClickListener.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PickupListAdapter extends RecyclerView.Adapter<PickupListAdapter.ViewHolder> implements Filterable {

    /**
     * Holds every added item. performFiltering always works on a copy of this list.
     */
    private List<PickupData> original_items = new ArrayList<>();
    /**
     * Holds the items currently displayed, indexed by adapter position. It is the same list object
     * as original_items until a filter result replaces it.
     */
    private List<PickupData> filtered_items = new ArrayList<>();
    private Context ctx;
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView message;
        public LinearLayout lyt_parent;
        public ImageView image;
        private TextView mTitle;
        private TextView mDetail;
        private ImageView mButtonDetail;

        /**
         * Each id looked up here must exist in row_choose_parent_pickup. Otherwise findViewById
         * leaves the field null and onBindViewHolder throws when it uses it.
         */
        public ViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDetail = (TextView) itemView.findViewById(R.id.detail);
            message = (TextView) itemView.findViewById(R.id.message);
            mButtonDetail = (ImageView) itemView.findViewById(R.id.bt_detail);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PickupListAdapter(Context ctx) {
        original_items = new ArrayList<>();
        filtered_items = new ArrayList<>();
        this.ctx = ctx;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PickupListAdapter(Context ctx, List<PickupData> items) {
        // Both fields point to the caller's list rather than a copy. Later changes to that list
        // reach the adapter, and add appends to it.
        this.original_items = items;
        this.filtered_items = items;
        this.ctx = ctx;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_parent_pickup, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions index filtered_items, so they follow the current filter rather than the full
        // list.
        final PickupData pickup = filtered_items.get(position);

        String name,
                category;

        pickup.getPersonId();
        name = pickup.getPickerName().trim();
        Fin.formatDate(pickup.getCreatedAt(), "dd MMM yyyy HH:mm");
        // status is an Integer object, so a null status throws a NullPointerException at the first
        // equals check below.
        Integer status = pickup.getStatus();
        String photo = pickup.getPickerPhoto();

        //photo
        if (photo != null && !photo.isEmpty()) {
            // A stored file name is appended to this remote folder path; without one, a bundled
            // placeholder is used. Both images are scaled to 100 by 100 and cut to a circle.
            String photoUrl = "http://school-app.example/assets/images/other_people/origin/";
            Picasso.with(ctx)
                    .load(photoUrl + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform()).into(holder.image);
        } else {
            Picasso.with(ctx)
                    .load(R.drawable.picker_male)
                    .resize(100, 100)
                    .transform(new CircleTransform()).into(holder.image);
        }

        // Status 0, 2 and 3 each get the label and colour of the form option that sends them. Any
        // other value, such as 1 (sent by option 4), falls through to option 4 in the primary colour.
        if (status.equals(0)) {
            category = ctx.getString(R.string.pickup_option_1);
            holder.mDetail.setTextColor(ctx.getResources().getColor(R.color.green));
        } else if (status.equals(2)) {
            category = ctx.getString(R.string.pickup_option_2);
            holder.mDetail.setTextColor(ctx.getResources().getColor(R.color.orange));
        } else if (status.equals(3)) {
            category = ctx.getString(R.string.pickup_option_3);
            holder.mDetail.setTextColor(ctx.getResources().getColor(R.color.pink));
        } else {
            category = ctx.getString(R.string.pickup_option_4);
            holder.mDetail.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        }

        holder.mTitle.setText(name);
        holder.mDetail.setText(category);
        holder.message.setText(pickup.getMessage());

        setAnimation(holder.itemView, position);

        // The listener is read at click time, so one set after binding still takes effect. The
        // position passed is the one this row was bound with.
        holder.mButtonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pickup, position);
                }
            }
        });
    }

    private void setAnimation(View view, int position) {
        // Only positions beyond the highest seen so far animate. For example, after binding 0 to
        // 5, scrolling back to 3 does not replay the slide.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_bottom);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, PickupData obj, int position);
    }

    public PickupData getItem(int position) {
        return filtered_items.get(position);
    }

    public void add(PickupData item) {
        // Uses the same lock that performFiltering holds while copying original_items on its
        // background thread, so the copy never sees a half-finished add.
        synchronized (this) {
            original_items.add(item);
            // When both fields refer to one list, a single add already covers both. Adding again
            // would show the item twice.
            if (filtered_items != original_items) {
                filtered_items.add(item);
            }
        }
        // The new item is last in the displayed list; with three items already shown, it lands at
        // index 3.
        notifyItemInserted(filtered_items.size() - 1);
    }

    public void addAll(List<PickupData> items) {
        // Each item is added and announced separately, giving one insertion notice per item.
        for (PickupData item : items) {
            add(item);
        }
    }

    public void refreshEvents() {
        synchronized (this) {
            // If both fields share one list, the second clear finds it already empty. With the
            // two-argument constructor, this also empties the caller's list.
            original_items.clear();
            filtered_items.clear();
        }
        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence item) {
            // Matching ignores case, so "gate" matches a message "At the GATE". An empty
            // constraint matches every item, since any string contains the empty string.
            String filterString = item.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();

            final List<PickupData> list;
            // Copying under the adapter's lock lets the loop below run without holding it while
            // add changes original_items.
            synchronized (PickupListAdapter.this) {
                list = new ArrayList<>(original_items);
            }

            int count = list.size();
            final ArrayList<PickupData> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getMessage();
                // A null message throws here, so every item needs a message to be filterable.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so swapping the list here stays in step with
            // binding. From now on filtered_items is a separate list, so add appends to both
            // lists.
            filtered_items = (List<PickupData>) results.values;
            notifyDataSetChanged();
        }
    }

}
