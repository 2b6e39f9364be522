/*
 * Backs a RecyclerView of pickup-person cards that can be narrowed by a case-insensitive name
 * search. Each bind fills a row from a ChoosePickupData entry. It loads a photo over the network
 * or picks a drawable by source and gender, writes the entry's due date into shared preferences,
 * and wires two click areas. Those click areas pass a click to the listener only when the
 * subscription or trial rules allow it. original_items holds every entry and filtered_items holds
 * what is shown. add and the filter's copy step lock on the adapter so a worker-thread filter
 * never reads the list mid-append. setOnItemClickListener must be called before rows are tapped,
 * or taps are only logged.
 */
package com.zalmedor.kitaschool.ui.choose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.zalmedor.kitaschool.data.model.ChoosePickupData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePickerGridAdapter extends RecyclerView.Adapter<ChoosePickerGridAdapter.ViewHolder>
        implements Filterable {

    /**
     * Used for Glide loads, the preferences helper, toasts, strings and the row animation.
     */
    private Context ctx;
    /**
     * Full data set, which add and refreshEvents change and which the filter reads.
     */
    private List<ChoosePickupData> original_items = new ArrayList<>();
    /**
     * Rows actually displayed; every index-based method (bind, count, id) reads this list, not
     * original_items.
     */
    private List<ChoosePickupData> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Highest position animated so far; starts at -1 so the row at position 0 still animates.
     */
    private int lastPosition = -1;

    /**
     * Gives the two fields separate empty lists, so add appends to each of them.
     */
    public ChoosePickerGridAdapter(Context context) {
        ctx = context;
        this.original_items = new ArrayList<>();
        this.filtered_items = new ArrayList<>();
    }

    /**
     * Both fields point at the same caller list, which is why add compares references before
     * appending a second time.
     */
    public ChoosePickerGridAdapter(Context context, List<ChoosePickupData> items) {
        ctx = context;
        this.original_items = items;
        this.filtered_items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public ChoosePickerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_pickup, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChoosePickerGridAdapter.ViewHolder holder, final int position) {

        // position indexes the filtered list, so after a search it refers to the narrowed set
        // rather than the full one.
        final ChoosePickupData data = filtered_items.get(position);
        Integer source = data.getSource();
        String name = data.getName();
        String photo = data.getPhoto();
        Integer gender = data.getGender();
        String schoolName = data.getSchoolName();
        String schoolAddres = data.getSchoolAddress();

        holder.mName.setText(name);
        holder.mContent.setText(schoolName);

        // A non-empty photo name selects the remote branch; null or empty falls back to a bundled
        // drawable and hides the spinner at once.
        if (photo != null && !photo.isEmpty()) {
            // source: 1 student, 2 teacher, 3 staff, 4 other people (detail)
            photo = (source.equals(1)) ?
                    "http://school-images.example/assets/images/" + "student/110/" :
                    (source.equals(2)) ?
                            "http://school-images.example/assets/images/" + "teacher/110/" :
                            (source.equals(3)) ?
                                    "http://school-images.example/assets/images/" + "staff/110/" :
                                    (source.equals(4)) ?
                                            "http://school-images.example/assets/images/" + "other_people/origin/" :
                                            "http://school-images.example/assets/images/" + "other_people/110/";

            // The folder prefix chosen above is joined with the raw photo name; for example,
            // source 2 with photo "a.jpg" loads the teacher/110/ folder plus "a.jpg". Any source
            // other than 1 to 4 uses other_people/110/.
            Glide.with(ctx).load(photo + data.getPhoto()).listener(new RequestListener<String, GlideDrawable>() {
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
            // Cancels any load still pending on this recycled ImageView so a late photo from an
            // earlier row cannot replace the drawable set next.
            Glide.clear(holder.mPhoto);
            // gender 1 is male
            if (source.equals(1) || source.equals(4)) {
                if (gender.equals(1)) {
                    holder.mPhoto.setImageResource(R.drawable.student_male);
                } else {
                    holder.mPhoto.setImageResource(R.drawable.student_female);
                }
            } else if (source.equals(2) || source.equals(3)) {
                if (gender.equals(1)) {
                    holder.mPhoto.setImageResource(R.drawable.teacher_staff_male);
                } else {
                    holder.mPhoto.setImageResource(R.drawable.teacher_staff_female);
                }
            } else {
                if (gender.equals(1)) {
                    holder.mPhoto.setImageResource(R.drawable.picker_male);
                } else {
                    holder.mPhoto.setImageResource(R.drawable.picker_female);
                }
            }
            holder.mProgress.setVisibility(View.GONE);
        }

        // Runs on every bind, but setAnimation only acts on positions not animated before.
        setAnimation(holder.itemView, position);

        // The stored value is a JSON string. On first use, while the preference still reads
        // "DEFAULT", it is seeded with due_date and an empty last_notif. Later binds parse it and
        // overwrite only due_date, keeping last_notif and any other keys. Because each bind
        // writes, the stored due_date is that of the row bound most recently. A parse failure is
        // printed and the preference is left as it was.
        try {
            JSONObject duedate = new JSONObject();
            duedate.put("due_date", data.getDue_date());
            duedate.put("last_notif","");

            PreferencesHelper mPreferences = new PreferencesHelper(ctx.getApplicationContext());
            if (mPreferences.getKeyDueDate().equals("DEFAULT")) {
                mPreferences.setKeyDueDate(duedate.toString());
            }else{
                JSONObject data2 = new JSONObject(mPreferences.getKeyDueDate());
                data2.put("due_date", data.getDue_date());
                mPreferences.setKeyDueDate(data2.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The subscribe panel shows only for sources 1 and 4 when isStatus_berlangganan() is
        // false; every other source always hides it.
        if (data.getSource().equals(1)){
            if (!data.isStatus_berlangganan()){
                holder.layout_sub.setVisibility(View.VISIBLE);
                Log.d("Siswa","Tidak Berlangganan");
            }else {
                holder.layout_sub.setVisibility(View.GONE);
                Log.d("Siswa","Berlangganan");
            }
        }else if (data.getSource().equals(4)){

            if (!data.isStatus_berlangganan()){
                holder.layout_sub.setVisibility(View.VISIBLE);
                Log.d("Siswa","Tidak Berlangganan");
            }else {
                holder.layout_sub.setVisibility(View.GONE);
                Log.d("Siswa","Berlangganan");
            }
        }else {
            holder.layout_sub.setVisibility(View.GONE);
        }

        // The due date is shown only when it is non-null and isStatus_berlangganan() is true. The
        // text is still set before the status check, and any exception from Fin.toDateString skips
        // the remaining visibility changes for this row.
        try {
            if (data.getDue_date()!= null) {
                holder.title_due_date.setVisibility(View.VISIBLE);
                holder.mDue_date.setVisibility(View.VISIBLE);
                holder.mDue_date.setText(Fin.toDateString(data.getDue_date()));
                if (!data.isStatus_berlangganan()){
                    holder.title_due_date.setVisibility(View.GONE);
                    holder.mDue_date.setVisibility(View.GONE);

                }else {
                    holder.title_due_date.setVisibility(View.VISIBLE);
                    holder.mDue_date.setVisibility(View.VISIBLE);
                }
            }else {
                holder.title_due_date.setVisibility(View.GONE);
                holder.mDue_date.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Click gate for the inner layout. For source 1, subscribed entries pass only if the due
        // date is strictly after today. Unsubscribed ones pass under the same date test only when
        // getTrial() is "1", otherwise a toast explains. Source 4 has no trial path. Other sources
        // always pass. position is the value captured at bind time.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener!= null){
                    if (data.getSource().equals(1)){
                        if (data.isStatus_berlangganan()){
                            try {
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                                // Today is the first 10 characters of Fin.getDateTimeNow() read as
                                // yyyy-MM-dd, so the time of day is dropped; a due date equal to
                                // today fails isAfter and counts as expired.
                                DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0,10));
                                DateTime due_date = formatter.parseDateTime(data.getDue_date());
                                if (due_date.isAfter(today)){
                                    mOnItemClickListener.onItemClick(view, data, position);
                                }else {
                                    Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            if (data.getTrial().equals("1")){
                                try {
                                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                                    DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0,10));
                                    DateTime due_date = formatter.parseDateTime(data.getDue_date());
                                    if (due_date.isAfter(today)){
                                        mOnItemClickListener.onItemClick(view, data, position);
                                    }else {
                                        Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_trial_habis), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if (data.getSource().equals(4)){
                        if (data.isStatus_berlangganan()){
                            try {
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                                DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0,10));
                                DateTime due_date = formatter.parseDateTime(data.getDue_date());
                                if (due_date.isAfter(today)){
                                    mOnItemClickListener.onItemClick(view, data, position);
                                }else {
                                    Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Log.d("Student?","Bukan");
                        mOnItemClickListener.onItemClick(view, data, position);
                    }
                }else {
                    Log.d("ItemClick","Null");
                }

            }
        });

        // Same gate for the outer layout, with two differences: unsubscribed source-1 entries
        // always get the not-subscribed toast, with no trial check, and a source-1 parse failure
        // shows the expired toast.
        holder.lyt_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener!= null){
                    if (data.getSource().equals(1)){
                        if (data.isStatus_berlangganan()){
                            try {
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                                DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0,10));
                                DateTime due_date = formatter.parseDateTime(data.getDue_date());
                                if (due_date.isAfter(today)){
                                    mOnItemClickListener.onItemClick(view, data, position);
                                }else {
                                    Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_SHORT).show();
                        }
                    }else if (data.getSource().equals(4)){
                        if (data.isStatus_berlangganan()){
                            try {
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                                DateTime today = formatter.parseDateTime(Fin.getDateTimeNow().substring(0,10));
                                DateTime due_date = formatter.parseDateTime(data.getDue_date());
                                if (due_date.isAfter(today)){
                                    mOnItemClickListener.onItemClick(view, data, position);
                                }else {
                                    Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.masa_langganan_sudah_habis), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(ctx.getApplicationContext(),ctx.getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Log.d("Student?","Bukan");
                        mOnItemClickListener.onItemClick(view, data, position);
                    }
                }else {
                    Log.d("ItemClick","Null");
                }

            }
        });

    }

    /**
     * Animates a row only when its position exceeds every one seen so far, so rows slide in while
     * scrolling down but not when scrolled back into view. lastPosition only grows; for example,
     * after rows 0 to 9 have animated, rebinding any of them, even after refreshEvents or a new
     * filter, shows no animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the source id of the entry currently shown at this position, so the id follows
        // the entry rather than the slot when a filter reorders rows.
        return filtered_items.get(position).getSourceId();
    }

    /**
     * Synchronized with the copy step in performFiltering. The reference check stops an entry
     * being added twice when both fields share one list, as after the list constructor. The new
     * entry is appended to the shown list without testing it against any active search text, and
     * the insert is reported at the last index of that list.
     */
    public synchronized void add(ChoosePickupData data) {
        original_items.add(data);
        if (filtered_items != original_items) {
            filtered_items.add(data);
        }
        notifyItemInserted(filtered_items.size() - 1);
    }

    /**
     * Adds one entry at a time through add, so each element raises its own insert notification.
     */
    public void addAll(List<ChoosePickupData> data) {
        for (ChoosePickupData k : data) {
            add(k);
        }
    }

    /**
     * Empties both lists; when they are the same instance the second clear has nothing left to
     * remove. A full data-set change is then reported.
     */
    public synchronized void refreshEvents() {
        original_items.clear();
        filtered_items.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked view, the entry and its bind-time position once the gate in
     * onBindViewHolder lets the tap through.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ChoosePickupData obj, int pos);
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
         * Private, yet the outer class reads it directly, which Java allows for members of an
         * inner class.
         */
        private ProgressBar mProgress;

        public ViewHolder(View v) {
            super(v);

            mName = (TextView) v.findViewById(R.id.name);
            mContent = (TextView) v.findViewById(R.id.content);
            mDue_date = (TextView) v.findViewById(R.id.due_date);
            title_due_date = (TextView) v.findViewById(R.id.title_due_date);
            mPhoto = (ImageView) v.findViewById(R.id.information_photo);
            // itemView is the same view as v once super(v) has run.
            mProgress = (ProgressBar) itemView.findViewById(R.id.information_progress);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            layout_sub = (LinearLayout) v.findViewById(R.id.layout_sub);
            lyt_root = (RelativeLayout) v.findViewById(R.id.lyt_root);
        }
    }

    /**
     * Single instance shared through getFilter. Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name. An empty constraint keeps
            // every entry. Filter runs this method on a worker thread, so it works on a copy of
            // original_items taken under the adapter lock.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<ChoosePickupData> list;
            synchronized (ChoosePickerGridAdapter.this) {
                list = new ArrayList<ChoosePickupData>(original_items);
            }

            int count = list.size();
            // count only presizes the result list; at most every entry matches.
            final ArrayList<ChoosePickupData> nlist = new ArrayList<ChoosePickupData>(count);

            ChoosePickupData filterableString;

            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i);
                // A name matches when its lower-cased form contains the lower-cased search text;
                // for example, "an" keeps both "Anna" and "Dani".
                if (filterableString.getName().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with a fresh one, so after any search filtered_items and
            // original_items are separate lists and add appends to each.
            filtered_items = (List<ChoosePickupData>) results.values;
            notifyDataSetChanged();
        }

    }

}
