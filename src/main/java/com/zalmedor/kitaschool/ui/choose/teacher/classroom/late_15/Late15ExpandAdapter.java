/*
 * Turns a list of ClassroomData into rows for an AnimatedExpandableListView: one group per
 * classroom category, whose children are only the pickups with status 3. setData must run before
 * the list asks for counts or views, because it rebuilds groupItems and sets the context and
 * chooseData that the row handlers use. Tapping a child opens ClassroomDetailActivity, and its
 * popup menu either sends an approval with status 1 through Late15Fragment.doSave or opens the
 * same detail screen. classroomList and groupItems are static, so every instance shares them, and
 * refreshEvents clears them for all instances.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.late_15;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.ClassroomCategory;
import com.zalmedor.kitaschool.data.model.ClassroomData;
import com.zalmedor.kitaschool.data.model.ClassroomPickup;
import com.zalmedor.kitaschool.data.model.GroupExpandClassroom;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Late15ExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Static: shared by every instance, and replaced whenever any instance calls setData.
     */
    static List<GroupExpandClassroom.GroupItem> groupItems;
    private OnItemClickListener mOnItemClickListener;
    static List<ClassroomData> classroomList;
    /**
     * Set by setData, not by the constructor; the click handlers cast it to Activity to call
     * startActivityForResult, so it must be an Activity.
     */
    Context context;
    ChooseData chooseData;
    String schoolAddress;
    Late15Fragment fragment;
    Integer mode;

    /**
     * Keeps only the inflater and the fragment; context, chooseData and the lists stay unset until
     * setData runs.
     */
    public Late15ExpandAdapter(Context context, Late15Fragment fragment) {
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    public void setData(List<ClassroomData> data, Context context, String schoolAddress, Integer mode, ChooseData mChooseData) {
        // Stores the caller's list itself, not a copy, so refreshEvents later clears that same
        // list.
        classroomList = data;
        this.context = context;
        this.schoolAddress = schoolAddress;
        this.mode = mode;
        this.chooseData = mChooseData;

        groupItems = new ArrayList<>();
        // Builds one group per ClassroomData, with the category's class name as title and the
        // school address as subtitle; empty data gives zero groups.
        for(int i=0; i<=classroomList.size()-1;i++){
            String category = classroomList.get(i).getCategory().getClass_name();
            GroupExpandClassroom.GroupItem item = new GroupExpandClassroom.GroupItem();
            item.gTitle = category;
            item.gContent = schoolAddress;
            item.gPhoto = "";

            // Only status-3 pickups become children, so child positions differ from pickup
            // positions. For example, statuses [1,3,2,3] give children from pickups 1 and 3 at
            // shown positions 0 and 1. getShownPickup reverses this mapping.
            for(int j=0; j<=classroomList.get(i).getPickups().size()-1; j++){
                List<ClassroomPickup> childs = classroomList.get(i).getPickups();
                GroupExpandClassroom.ChildItem child = new GroupExpandClassroom.ChildItem();
                // Concatenating with "" turns a null name into the text "null", so the trim()
                // calls in getRealChildView do not throw.
                child.title = "" + childs.get(j).getStudentName();
                child.date = childs.get(j).getCreatedAt();
                child.info = "" + childs.get(j).getPickerName();
                child.status = childs.get(j).getStatus();
                child.message = childs.get(j).getMessage();
                child.photo = childs.get(j).getPickerPhoto();
                // Only pickups with status 3 are listed here
                if(child.status == 3){
                    item.ChildItemsList.add(child);
                }

            }
            // A group is added even when it has no status-3 pickups, so such a category still
            // shows as an empty header.
            groupItems.add(item);
        }

    }

    // Maps a shown child position to its pickup: only status-3 pickups are shown, in list order.
    private ClassroomPickup getShownPickup(int groupPosition, int childPosition) {
        int index = 0;
        for (ClassroomPickup pickup : classroomList.get(groupPosition).getPickups()) {
            // Because && short-circuits, index advances only for status-3 pickups. With statuses
            // [1,3,2,3] and childPosition 1, the first match moves index from 0 to 1 without
            // returning, and the second match returns the fourth pickup. The method returns null
            // if no shown pickup has that position.
            if (pickup.getStatus() == 3 && index++ == childPosition) return pickup;
        }
        return null;
    }

    // Set OnItemClickListener instance
    public interface OnItemClickListener {
        void onItemClick(View view, ClassroomCategory category, ClassroomPickup pickup);
    }

    // Assign event handler to adapter
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public GroupExpandClassroom.ChildItem getChild(int groupPosition, int childPosition) {
        GroupExpandClassroom.GroupItem item = groupItems.get(groupPosition);
        GroupExpandClassroom.ChildItem child = item.ChildItemsList.get(childPosition);
        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions inside the group, matching getGroupId.
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Holder pattern: a row's child views are looked up once when it is inflated and kept in
        // its tag, and recycled rows reuse them.
        ChildHolder childHolder;
        GroupExpandClassroom.ChildItem child = getChild(groupPosition, childPosition);
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_classroom_pickup, parent, false);

            childHolder.lytParent = (LinearLayout) convertView.findViewById(R.id.lyt_parent);
            childHolder.title = (TextView) convertView.findViewById(R.id.title);
            childHolder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            childHolder.detail = (TextView) convertView.findViewById(R.id.detail);
            childHolder.message = (TextView) convertView.findViewById(R.id.message);
            childHolder.imgTipe = (ImageView) convertView.findViewById(R.id.img_tipe);
            childHolder.image = (ImageView) convertView.findViewById(R.id.image);
            childHolder.more = (ImageView) convertView.findViewById(R.id.more);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        childHolder.title.setText(child.title.trim());
        childHolder.textTime.setText(Fin.toDateString(child.date));
        childHolder.detail.setText(child.info.trim());
        // Visibility is set in every branch because a recycled row may still hold the previous
        // row's state. A null or blank message hides the view; otherwise it is trimmed and quoted,
        // e.g. "  on my way " becomes "on my way" in quotes.
        if(child.message != null){
            if(child.message.trim().isEmpty())
                childHolder.message.setVisibility(View.GONE);
            else {
                childHolder.message.setVisibility(View.VISIBLE);
                childHolder.message.setText("\"" + child.message.trim() + "\"");
            }
        } else {
            childHolder.message.setVisibility(View.GONE);
        }
        // Picks the status icon and tint. setData keeps only status 3, so case 3 is the branch
        // these children reach.
        switch (child.status){
            case 0: childHolder.imgTipe.setImageResource(R.drawable.picker_female);
                break;
            case 1:
                childHolder.imgTipe.setImageResource(R.drawable.ic_pickup_1);
                childHolder.imgTipe.setColorFilter(Color.parseColor("#42A5F5"));
                break;
            case 2:
                childHolder.imgTipe.setImageResource(R.drawable.ic_pickup_2);
                childHolder.imgTipe.setColorFilter(Color.parseColor("#FDA52A"));
                break;
            case 3:
                childHolder.imgTipe.setImageResource(R.drawable.ic_pickup_2);
                childHolder.imgTipe.setColorFilter(Color.parseColor("#EA1E63"));
                break;
        }

        // Listeners are set on every bind so a recycled row captures its current positions.
        // getShownPickup maps the filtered position back to the real pickup, and the detail screen
        // is started with request code 101.
        childHolder.lytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassroomCategory category = classroomList.get(groupPosition).getCategory();
                ClassroomPickup pickup = getShownPickup(groupPosition, childPosition);
                Intent intent = new Intent(context, ClassroomDetailActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("pickup", pickup);
                intent.putExtra("mChooseData", chooseData);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });

        childHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_approve) {
                            PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getApplicationContext());

                            // Precondition: the positions must still map to a shown pickup, since
                            // the fields below are read from itemClicked directly.
                            ClassroomPickup itemClicked = getShownPickup(groupPosition, childPosition);

                            // The approver is the logged-in user, while apk_login_id sent below is
                            // the pickup's person id, and status is fixed to 1.
                            Integer approved_by = mPreferencesHelper.getApkLoginId();
                            String email = mPreferencesHelper.getApkLoginEmail();
                            Integer source = chooseData.getSource();
                            Integer source_id = chooseData.getSourceId();
                            Integer account_id = chooseData.getAccountId();
                            Integer student_id = itemClicked.getStudentId();
                            String message = itemClicked.getMessage();
                            Integer status = 1;
                            Integer apk_login_id = itemClicked.getPersonId();
                            double latitude = itemClicked.getLatitude();
                            double longitude = itemClicked.getLongitude();

                            fragment.doSave(
                                    approved_by,
                                    email,
                                    source,
                                    source_id,
                                    account_id,
                                    student_id,
                                    message,
                                    status,
                                    apk_login_id,
                                    latitude,
                                    longitude);
                        } else if (item.getItemId() == R.id.action_detail) {
                            // Same detail launch as a row tap: category, mapped pickup and
                            // chooseData, with request code 101.
                            ClassroomCategory category = classroomList.get(groupPosition).getCategory();
                            ClassroomPickup pickup = getShownPickup(groupPosition, childPosition);
                            Intent intent = new Intent(context, ClassroomDetailActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("pickup", pickup);
                            intent.putExtra("mChooseData", chooseData);
                            ((Activity) context).startActivityForResult(intent, 101);
                        }
                        return true;
                    }
                });
                popup.inflate(R.menu.menu_fragment_choose_teacher_classroom_choose);
                popup.show();
            }
        });

        // child.photo must be non-null. An empty name loads the picker_male drawable at 150px;
        // otherwise the file name is appended to the remote image path and loaded at 100px. Both
        // are cropped to a circle.
        if (child.photo.isEmpty()) {
            Picasso.with(context)
                    .load(R.drawable.picker_male)
                    .resize(150,150)
                    .transform(new CircleTransform())
                    .into(childHolder.image);
        } else {
            String path = "http://school-images.example/assets/images/";
            path = path + "other_people/origin/";
            String url = path + child.photo;
            Picasso.with(context)
                    .load(url)
                    .resize(100,100)
                    .transform(new CircleTransform())
                    .into(childHolder.image);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Counts come from the filtered child lists built in setData, not from the raw pickups.
        return groupItems.get(groupPosition).ChildItemsList.size();
    }

    @Override
    public GroupExpandClassroom.GroupItem getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final GroupHolder holder;
        GroupExpandClassroom.GroupItem item = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_parent_category, parent, false);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.location = (TextView) convertView.findViewById(R.id.location);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (item.gPhoto != null && !item.gPhoto.isEmpty()) {
            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100,100)
                    .transform(new CircleTransform())
                    .into(holder.image);
        } else {
            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100,100)
                    .transform(new CircleTransform())
                    .into(holder.image);
        }

        // Title is the category's class name and location is the school address given to setData.
        holder.title.setText(item.gTitle);
        holder.location.setText(item.gContent);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class GroupHolder {
        ImageView image;
        TextView title;
        TextView location;

    }

    class ChildHolder {
        LinearLayout lytParent;
        TextView title;
        TextView textTime;
        TextView detail;
        TextView message;
        ImageView image;
        ImageView imgTipe;
        ImageView more;
    }

    /**
     * Clears both shared static lists for every instance. It must not be called before any
     * setData, since the lists are null until then. It also empties the ClassroomData list the
     * caller passed to setData.
     */
    public static void refreshEvents() {
        if(classroomList.size() > 0)
            classroomList.clear();

        if(groupItems.size() > 0)
            groupItems.clear();
    }

}
