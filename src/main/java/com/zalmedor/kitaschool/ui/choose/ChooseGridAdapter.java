/*
 * Binds ChooseData entries into cards. Each card shows name and school, a photo from the image
 * server or a drawable chosen by gender, and a due date or a subscribe hint. Its click handler
 * gates child entries on subscription or trial state and on the due date. Each bind of a child
 * entry also writes that entry's due date into the PreferencesHelper due-date JSON, so the child
 * bound last decides the stored value. Items grow only through addAll and empty through
 * refreshEvents.
 */
package com.zalmedor.kitaschool.ui.choose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the account's entries (children, classes), in the rows of ChoosePickerGridAdapter. A
 * child entry (source 1 or 4) opens only while its subscription runs, or for source 1 its trial,
 * until the day before its due date; other entries always open.
 */
public class ChooseGridAdapter extends RecyclerView.Adapter<ChooseGridAdapter.ViewHolder> {

    private static final String IMAGES = "http://school-images.example/assets/images/";

    private Context ctx;
    private List<ChooseData> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Highest position already animated. It starts at -1 so position 0 animates. refreshEvents
     * does not reset it, so after clearing, rows up to the old maximum appear without animation.
     */
    private int lastPosition = -1;

    public ChooseGridAdapter(Context context) {
        ctx = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_pickup, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ChooseData data = items.get(position);
        Integer source = data.getSource();
        Integer gender = data.getGender();
        String photo = data.getPhoto();

        holder.mName.setText(data.getName());
        holder.mContent.setText(data.getSchoolName());

        // source: 1 student, 2 teacher, 3 staff, 4 other people
        if (photo != null && !photo.isEmpty()) {
            // Picks the image folder by source: 1, 2 and 3 use their own 110 folder, 4 uses
            // other_people/origin/, and any other value uses other_people/110/. Example: source 2
            // with photo a.jpg loads IMAGES + "teacher/110/a.jpg".
            String dir = source.equals(1) ? "student/110/"
                    : source.equals(2) ? "teacher/110/"
                    : source.equals(3) ? "staff/110/"
                    : source.equals(4) ? "other_people/origin/"
                    : "other_people/110/";
            // Both callbacks hide the spinner and return false, so Glide still puts the loaded
            // image on the target or runs its own error handling.
            Glide.with(ctx).load(IMAGES + dir + photo).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    holder.mProgress.setVisibility(View.GONE);
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .into(holder.mPhoto);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so a late
            // result cannot overwrite the drawable set below.
            Glide.clear(holder.mPhoto);
            // A null or unknown gender falls to the female drawable.
            boolean male = gender != null && gender.equals(1);
            if (source.equals(1) || source.equals(4)) {
                holder.mPhoto.setImageResource(male ? R.drawable.student_male : R.drawable.student_female);
            } else if (source.equals(2) || source.equals(3)) {
                holder.mPhoto.setImageResource(male ? R.drawable.teacher_staff_male : R.drawable.teacher_staff_female);
            } else {
                holder.mPhoto.setImageResource(male ? R.drawable.picker_male : R.drawable.picker_female);
            }
            holder.mProgress.setVisibility(View.GONE);
        }

        setAnimation(holder.itemView, position);

        boolean child = source.equals(1) || source.equals(4);
        // The due date of the children's bill, read by the bill reminder of SocketService.
        if (child) {
            try {
                // Starts from {"last_notif":""} when the helper returns DEFAULT, otherwise from
                // the stored JSON, and replaces only due_date, so last_notif survives. Invalid
                // stored JSON throws JSONException, which is logged and leaves the preference
                // unchanged.
                PreferencesHelper mPreferences = new PreferencesHelper(ctx.getApplicationContext());
                JSONObject duedate = mPreferences.getKeyDueDate().equals("DEFAULT")
                        ? new JSONObject().put("last_notif", "")
                        : new JSONObject(mPreferences.getKeyDueDate());
                duedate.put("due_date", data.getDue_date());
                mPreferences.setKeyDueDate(duedate.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Unsubscribed children show the subscribe hint instead of a due date.
        boolean subscribed = data.isStatus_berlangganan();
        // Examples: a child not subscribed shows the hint and hides the due date; a subscribed
        // child with a null date hides both; a non-child entry hides both.
        holder.layout_sub.setVisibility(child && !subscribed ? View.VISIBLE : View.GONE);
        if (child && subscribed && data.getDue_date() != null) {
            holder.title_due_date.setVisibility(View.VISIBLE);
            holder.mDue_date.setVisibility(View.VISIBLE);
            holder.mDue_date.setText(Fin.toDateString(data.getDue_date()));
        } else {
            holder.title_due_date.setVisibility(View.GONE);
            holder.mDue_date.setVisibility(View.GONE);
        }

        // One listener serves both layouts. Entries other than sources 1 and 4 open at once.
        // Subscribed children, and source-1 children with trial "1", open only before their due
        // date, each with its own expiry message. All other children get the not-subscribed toast.
        // With no listener set, clicks do nothing.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener == null) {
                    return;
                }
                Integer source = data.getSource();
                if (!source.equals(1) && !source.equals(4)) {
                    mOnItemClickListener.onItemClick(view, data, position);
                } else if (data.isStatus_berlangganan()) {
                    openUntilDueDate(view, data, position, R.string.masa_langganan_sudah_habis);
                } else if (source.equals(1) && "1".equals(data.getTrial())) {
                    openUntilDueDate(view, data, position, R.string.masa_trial_habis);
                } else {
                    Toast.makeText(ctx.getApplicationContext(), ctx.getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_SHORT).show();
                }
            }
        };
        holder.lyt_parent.setOnClickListener(open);
        holder.lyt_root.setOnClickListener(open);
    }

    /**
     * Opens the entry if its due date is after today (dates only); else, or if the date cannot be
     * read, shows the expired message.
     */
    private void openUntilDueDate(View view, ChooseData data, int position, int expiredMessage) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            // Only the first ten characters of the current time are parsed, so the time of day is
            // dropped. Because isAfter is strict, a due date equal to today already counts as
            // expired, while a due date of tomorrow opens.
            DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0, 10));
            DateTime due_date = formatter.parseDateTime(data.getDue_date());
            if (due_date.isAfter(today)) {
                mOnItemClickListener.onItemClick(view, data, position);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(ctx.getApplicationContext(), ctx.getString(expiredMessage), Toast.LENGTH_SHORT).show();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates a row only the first time its position passes every earlier one, so rows shown
        // again when scrolling back up do not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addAll(List<ChooseData> data) {
        // Notifying from the old size tells the RecyclerView that only the new rows changed. The
        // elements are copied into items, so later changes to the caller's list do not reach the
        // adapter.
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void refreshEvents() {
        items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ChooseData obj, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mContent;
        public TextView mDue_date;
        public TextView title_due_date;
        public ImageView mPhoto;
        public LinearLayout lyt_parent;
        public LinearLayout layout_sub;
        public RelativeLayout lyt_root;
        /**
         * Private, but onBindViewHolder still reads it, since an outer class can access an inner
         * class's private members.
         */
        private ProgressBar mProgress;

        public ViewHolder(View v) {
            super(v);
            mName = (TextView) v.findViewById(R.id.name);
            mContent = (TextView) v.findViewById(R.id.content);
            mDue_date = (TextView) v.findViewById(R.id.due_date);
            title_due_date = (TextView) v.findViewById(R.id.title_due_date);
            mPhoto = (ImageView) v.findViewById(R.id.information_photo);
            mProgress = (ProgressBar) v.findViewById(R.id.information_progress);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            layout_sub = (LinearLayout) v.findViewById(R.id.layout_sub);
            lyt_root = (RelativeLayout) v.findViewById(R.id.lyt_root);
        }
    }
}
