/*
 * Shows a list of ChildrenPickup rows in a RecyclerView, each with a name and a round 100x100
 * photo, and lets the user toggle a selection flag on a row by tapping it. Each tap writes the
 * flag into the item itself, so the list returned by getList carries every item's current
 * selection. add and addAll append items and notify one insert per item, while refreshEvents
 * empties the list and redraws everything.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.ChildrenPickup;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class  ChildrenPickupAdapter extends RecyclerView.Adapter<ChildrenPickupAdapter.MyViewHolder> {
    /**
     * When the two-argument constructor is used, this is the caller's own list, so add, addAll and
     * refreshEvents change that list as well.
     */
    private List<ChildrenPickup> mModelList;
    private Context ctx;
    public ChildrenPickupAdapter(Context ctx, List<ChildrenPickup> mModelList) {
        this.ctx = ctx;
        this.mModelList = mModelList;
    }

    public ChildrenPickupAdapter(Context ctx) {
        this.ctx = ctx;
        this.mModelList = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers read each item's selected flag as it was
     * toggled in onBindViewHolder.
     */
    public List<ChildrenPickup> getList() {
        return mModelList;
    }


    /**
     * Keeps the row view and its name, image and tappable container, found once per inflated row
     * so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public TextView name;
        public ImageView photo;
        public LinearLayout lyt_parent;

        private MyViewHolder(View view) {
            super(view);
            this.view = view;
            name = (TextView) view.findViewById(R.id.name);
            photo = (ImageView) view.findViewById(R.id.image);
            lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_profile_picker_add_children, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item is final so the click listener below captures the model of this row.
        final ChildrenPickup item = mModelList.get(position);

        String picker_name = item.getName();
        String photo_url = item.getPhoto();
        Integer gender = item.getGender();
        String student_image_path;
        // A non-empty photo name is appended to a fixed remote image path; otherwise a bundled
        // placeholder is chosen by gender, where 1 gives the male drawable and any other value the
        // female one.
        if (photo_url != null && !photo_url.isEmpty()) {
            student_image_path = "http://app.example/assets/images/" + "student/110/";

            Picasso.with(ctx)
                    .load(student_image_path+photo_url)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        } else {
            if(gender.equals(1)) {
                Picasso.with(ctx).load(R.drawable.student_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.photo);
            } else {
                Picasso.with(ctx).load(R.drawable.student_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.photo);
            }
        }
        holder.name.setText(picker_name);
        // The background is set on every bind because holders are recycled, so a reused row would
        // otherwise keep the previous item's highlight.
        holder.view.setBackgroundColor(item.isSelected() ? ctx.getResources().getColor(R.color.me_chat_bg) : Color.WHITE);
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the model rather than only on the view, so the selection
                // survives scrolling and rebinding.
                item.setSelected(!item.isSelected());
                holder.view.setBackgroundColor(item.isSelected() ? ctx.getResources().getColor(R.color.me_chat_bg) : Color.WHITE);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; it can only be null if a caller passed null to the
        // two-argument constructor.
        return mModelList == null ? 0 : mModelList.size();
    }

    public void add(ChildrenPickup item) {
        mModelList.add(item);
        // Only the new last position is announced: adding to a list of 3 items notifies an insert
        // at position 3.
        notifyItemInserted(mModelList.size() - 1);
    }

    public void addAll(List<ChildrenPickup> smsthreads) {
        // Items are added one at a time, so adding 5 items sends 5 separate insert notifications.
        for (ChildrenPickup smsthread : smsthreads) {
            add(smsthread);
        }
    }

    public void refreshEvents() {
        // The clear also empties any list shared with the caller through the constructor or
        // getList.
        mModelList.clear();
        notifyDataSetChanged();
    }

}
