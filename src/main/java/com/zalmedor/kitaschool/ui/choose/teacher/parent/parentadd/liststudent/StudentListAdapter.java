/*
 * Feeds a RecyclerView with student rows that can be searched by name and picked in a
 * multi-selection. The constructor keeps the given list as the full list and, at first, also as
 * the shown list. ItemFilter builds a new shown list from the full list, and onBindViewHolder and
 * getItemCount read only the shown one. The selection lives in a SparseBooleanArray keyed by each
 * student's place in the full list, so toggleSelection, getSelectedItems and the activated state
 * set on bind all translate between shown and full positions. Clicks and long clicks on a row go
 * to the optional listeners with the student and its shown position.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import com.zalmedor.kitaschool.data.model.StudentData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> implements Filterable {
    public interface OnItemClickListener {
        void onItemClick(View view, StudentData obj, int pos);
    }

    /**
     * Uses the same method name as OnItemClickListener; the adapter calls it on a long press of a
     * row.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, StudentData obj, int pos);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * The full list, which ItemFilter always searches and whose indexes are the selection keys.
     */
    private List<StudentData> original_items = new ArrayList<StudentData>();
    /**
     * The list the RecyclerView shows; positions given to the adapter methods index this list.
     */
    private List<StudentData> filtered_items = new ArrayList<StudentData>();
    private Context ctx;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Keys are indexes into original_items, and every stored value is true because unselecting
     * deletes the key instead of storing false.
     */
    private SparseBooleanArray selectedItems;

    public StudentListAdapter(Context context, List<StudentData> items) {
        this.ctx = context;
        original_items = items;
        // Both fields refer to the same list object until the first filter result is published, so
        // removing from the shown list before any search also changes the full list.
        filtered_items = items;
        selectedItems = new SparseBooleanArray();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, content, time;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            image = (ImageView) view.findViewById(R.id.image);
            lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public StudentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_teacher_parent_add_student_list, parent, false);
        StudentListAdapter.ViewHolder mHolder = new ViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(final StudentListAdapter.ViewHolder holder, final int position) {
        // The position indexes the shown list, so during a search it can differ from the student's
        // place in the full list.
        final StudentData d = filtered_items.get(position);
        holder.title.setText(Fin.firstCapitalString(d.getStudent_name()));
        holder.content.setText(d.getAddress());
        // A recycled row may still have a load running for an earlier student; cancelling it keeps
        // that image from landing on this row.
        Picasso.with(ctx).cancelRequest(holder.image);
        // A null or empty photo name gives a placeholder picked by gender: "1" selects the male
        // image and any other value the female one; a null gender would throw
        // NullPointerException.
        if (d.getPhoto() == null){
            if (d.getGender().equals("1")){
                holder.image.setImageResource(R.drawable.student_male);
            }else{
                holder.image.setImageResource(R.drawable.student_female);
            }
        }else if (d.getPhoto().isEmpty()) {
            if (d.getGender().equals("1")){
                holder.image.setImageResource(R.drawable.student_male);
            }else{
                holder.image.setImageResource(R.drawable.student_female);
            }
        }else{
            // Picasso downloads the photo, scales it to 100 by 100, crops it to a circle with
            // CircleTransform and sets it on the row.
            Picasso.with(ctx).load("http://photos.example/assets/images/student/110/" + d.getPhoto())
                    .resize(100, 100).transform(new CircleTransform()).into(holder.image);
        }
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnItemClickListener != null) {
                    // The position is the one captured when this row was bound.
                    mOnItemClickListener.onItemClick(v, d, position);
                }
            }
        });
        holder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemLongClickListener != null){
                    mOnItemLongClickListener.onItemClick(view, d, position);
                }
                // Returning false leaves the long press unconsumed, so when the finger lifts the
                // click listener runs as well.
                return false;
            }
        });
        // Rows are recycled, so the activated state must be set on every bind to match the
        // selection of this student.
        holder.lyt_parent.setActivated(selectedItems.get(original_items.indexOf(d), false));
    }

    private int lastPosition = -1;

    /**
     * Starts the slide-in only for a position beyond any animated before, so rows scrolled back
     * into view are not animated again.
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
        // Counts the shown rows, so a search changes the row count.
        return filtered_items.size();
    }

    /**
     * As removeSelectedItem, this clears the selection, whose keys are places in a list that may
     * have just shrunk, and notifies the view.
     */
    public void remove(int position) {
        // Throws IndexOutOfBoundsException when the position is outside the shown list.
        filtered_items.remove(position);
        clearSelections();
    }

    /**
     * Toggles the student of the row at a position in the shown list; the selection is kept by
     * place in the full list, so it survives a search. notifyItemChanged rebinds only that row,
     * which updates its activated state.
     */
    public void toggleSelection(int pos) {
        // With the full list [A, B, C] and a search showing only [C], pos 0 gives key 2. A student
        // missing from the full list would give indexOf -1, which then becomes the key.
        int key = original_items.indexOf(filtered_items.get(pos));
        if (selectedItems.get(key, false)) {
            selectedItems.delete(key);
        } else {
            selectedItems.put(key, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Scans the full list for the first student whose id string equals the given one and returns
     * that index; when none matches, the result is 0.
     */
    public int getItemPosition(StudentData studentData){
        int position = 0;
        for (int x = 0; x < original_items.size(); x++){
            Log.d(""+original_items.get(x).getStudent_id(), studentData.getStudent_id());
            if (original_items.get(x).getStudent_id().equals(studentData.getStudent_id())){
                position = x;
                break;
            }
        }
        return position;
    }

    @Override
    public long getItemId(int i) {
        // Long.parseLong throws NumberFormatException if a student id is not a whole number.
        return Long.parseLong(filtered_items.get(i).getStudent_id());
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row so each activated state is reset to unselected.
        notifyDataSetChanged();
    }

    /**
     * This removes items from the shown list only. The selection is cleared, since its keys are
     * places in a list that may have just shrunk, and the view is notified.
     */
    public void removeSelectedItem(){
        final List<StudentData> selectedItemPositions = getSelectedItems();
        // removeAll drops every shown entry that equals any selected student, then the selection
        // keys are dropped with clearSelections.
        filtered_items.removeAll(selectedItemPositions);
        clearSelections();
    }

    public int getSelectedItemCount() {
        // Counts only selected students, since unselecting deletes the key.
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so the result follows the order of the
     * full list, whose places the keys are.
     */
    public List<StudentData> getSelectedItems() {
        List<StudentData> items = new ArrayList<StudentData>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            // Maps each key back to the student at that place in the full list.
            items.add(original_items.get(selectedItems.keyAt(i)));
        }
        return items;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive through the default locale; an empty constraint matches
            // every name, since any string contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each search starts from the full list, so typing more letters never filters an
            // already filtered list; for "an", both "Diana" and "ANDI" match.
            final List<StudentData> list = original_items;

            int count = list.size();
            final List<StudentData> nlist = new ArrayList<StudentData>(count);

            StudentData filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // A null student name would throw NullPointerException here.
                if (filterableString.getStudent_name().toLowerCase().contains(filterString)) {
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
            // The shown list becomes a new list object, so from here on removals touch only the
            // shown list, not the full one.
            filtered_items = (List<StudentData>) results.values;
            notifyDataSetChanged();
        }

    }

}
