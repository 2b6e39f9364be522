/*
 * Adapter for an animated expandable list that has one group per classroom category and, under it,
 * only the pickups whose status is 2. setData must run before the list is drawn: it sets the
 * context used for Picasso and the popup menu, and it rebuilds the group and child items from the
 * ClassroomData list. Both lists are static, so every instance shares them, and refreshEvents
 * clears them. Each row's popup menu either approves the pickup through the fragment's doSave with
 * status 1, or opens ClassroomDetailActivity for result. getLatePickup maps the positions of the
 * shown rows back to the original pickups.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.late;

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

public class LateExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Static, so each setData call replaces the data seen by every instance of this adapter.
     */
    static List<GroupExpandClassroom.GroupItem> groups;
    static List<ClassroomData> classrooms;
    Context context;
    String schoolAddress;
    LateFragment fragment;
    Integer page;
    ChooseData chooseData;

    public LateExpandAdapter(Context context, LateFragment fragment) {
        // Only the inflater uses this context; the context field stays null until setData runs.
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * Every ClassroomData becomes a group, even one with no late pickups. That keeps group
     * positions equal to indexes in classrooms, which getLatePickup and the detail action depend
     * on. Each group's subtitle is the school address and its photo is empty. The classrooms field
     * holds the caller's own list, not a copy.
     */
    public void setData(List<ClassroomData> classRooms, Context context, String schoolAddress, Integer page, ChooseData chooseData) {
        this.classrooms = classRooms;
        this.context = context;
        this.schoolAddress = schoolAddress;
        this.page = page;
        this.chooseData = chooseData;

        groups = new ArrayList<GroupExpandClassroom.GroupItem>();

        // x <= size - 1 is the same as x < size; an empty list gives zero groups.
        for (int x = 0; x <= classRooms.size() - 1; x++) {
            String className = classRooms.get(x).getCategory().getClass_name();
            GroupExpandClassroom.GroupItem gItem = new GroupExpandClassroom.GroupItem();
            gItem.gTitle = className;
            gItem.gContent = schoolAddress;
            gItem.gPhoto = "";
            for (int y = 0; y <= classRooms.get(x).getPickups().size() - 1; y++) {
                List<ClassroomPickup> pickups = classRooms.get(x).getPickups();
                GroupExpandClassroom.ChildItem child = new GroupExpandClassroom.ChildItem();
                // Concatenating with "" turns a null name into the text "null", so the trim calls
                // in getRealChildView never meet null.
                child.title = pickups.get(y).getStudentName() + "";
                child.date = pickups.get(y).getCreatedAt();
                child.info = pickups.get(y).getPickerName() + "";
                child.status = pickups.get(y).getStatus();
                child.message = pickups.get(y).getMessage();
                child.photo = pickups.get(y).getPickerPhoto();
                // Only late pickups (status 2) are listed
                if (child.status == 2) {
                    gItem.ChildItemsList.add(child);
                }
            }
            groups.add(gItem);
        }
    }

    // Maps a shown child position to its pickup, skipping pickups that are not late
    private ClassroomPickup getLatePickup(int groupPosition, int childPosition) {
        // Counts only status-2 pickups until the count equals childPosition. With statuses
        // [1,2,3,2] and childPosition 1, the first 2 makes index 1 and the second 2 matches,
        // returning list element 3. If no match is found, it falls back to the raw list position.
        int index = 0;
        for (ClassroomPickup pickup : classrooms.get(groupPosition).getPickups()) {
            if (pickup.getStatus() == 2) {
                if (index == childPosition) {
                    return pickup;
                }
                index++;
            }
        }
        return classrooms.get(groupPosition).getPickups().get(childPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ClassroomCategory category, ClassroomPickup pickup);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public GroupExpandClassroom.ChildItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).ChildItemsList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final GroupExpandClassroom.ChildItem item = getChild(groupPosition, childPosition);

        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_classroom_pickup, parent, false);

            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.lyt_parent);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            holder.detailText = (TextView) convertView.findViewById(R.id.detail);
            holder.messageText = (TextView) convertView.findViewById(R.id.message);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_tipe);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.more);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.title.setText(item.title.trim());
        holder.timeText.setText(Fin.toDateString(item.date));
        holder.detailText.setText(item.info.trim());

        // A null or blank message hides the line; any other message is shown trimmed and wrapped
        // in quotes.
        if (item.message != null) {
            if (item.message.trim().isEmpty()) {
                holder.messageText.setVisibility(View.GONE);
            } else {
                holder.messageText.setText("\"" + item.message.trim() + "\"");
                holder.messageText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.messageText.setVisibility(View.GONE);
        }

        // setData keeps only status-2 children, so here only the case 2 icon and tint are ever
        // applied.
        switch (item.status) {
            case 0:
                holder.typeIcon.setImageResource(R.drawable.picker_female);
                break;
            case 1:
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_1);
                holder.typeIcon.setColorFilter(Color.parseColor("#42A5F5"));
                break;
            case 2:
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_2);
                holder.typeIcon.setColorFilter(Color.parseColor("#FDA52A"));
                break;
            case 3:
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_2);
                holder.typeIcon.setColorFilter(Color.parseColor("#EA1E63"));
                break;
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The listener is attached again on each bind, so a recycled row captures its current
        // group and child positions.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //creating a popup menu
                PopupMenu popupMenu = new PopupMenu(context, arg0);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Approve gathers the login from preferences, the source and account from
                        // chooseData, and the student, picker and location from the pickup, then
                        // hands them to the fragment's doSave with status 1.
                        if (item.getItemId() == R.id.action_approve) {
                            PreferencesHelper preferencesHelper = new PreferencesHelper(context.getApplicationContext());

                            ClassroomPickup pickup = getLatePickup(groupPosition, childPosition);

                            Integer apk_login_id = preferencesHelper.getApkLoginId();
                            String email = preferencesHelper.getApkLoginEmail();
                            Integer source = chooseData.getSource();
                            Integer source_id = chooseData.getSourceId();
                            Integer account_id = chooseData.getAccountId();
                            Integer student_id = pickup.getStudentId();
                            String message = pickup.getMessage();
                            Integer status = 1;
                            Integer picker_id = pickup.getPersonId();
                            double latitude = pickup.getLatitude();
                            double longitude = pickup.getLongitude();

                            fragment.doSave(apk_login_id, email, source, source_id, account_id, student_id, message, status, picker_id, latitude, longitude);
                        } else if (item.getItemId() == R.id.action_detail) {
                            // The category is looked up by group position, which is valid because
                            // setData builds one group per classroom in order.
                            ClassroomCategory category = classrooms.get(groupPosition).getCategory();
                            ClassroomPickup pickup = getLatePickup(groupPosition, childPosition);
                            Intent intent = new Intent(context, ClassroomDetailActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("pickup", pickup);
                            intent.putExtra("mChooseData", chooseData);
                            ((Activity) context).startActivityForResult(intent, 101);
                        }
                        // Returning true marks both menu actions as handled.
                        return true;
                    }
                });
                popupMenu.inflate(R.menu.menu_fragment_choose_teacher_classroom_choose);
                popupMenu.show();
            }
        });

        // photo must not be null here. An empty value loads the bundled picker_male drawable at
        // 150×150; otherwise the file name is appended to a base path and loaded at 100×100,
        // cropped to a circle.
        if (item.photo.isEmpty()) {
            Picasso.with(context).load(R.drawable.picker_male).resize(150, 150).transform(new CircleTransform()).into(holder.photo);
        } else {
            String baseImage = "http://media.example/assets/images/" + "other_people/origin/";
            Picasso.with(context).load(baseImage + item.photo).resize(100, 100).transform(new CircleTransform()).into(holder.photo);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).ChildItemsList.size();
    }

    @Override
    public GroupExpandClassroom.GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupExpandClassroom.GroupItem item = getGroup(groupPosition);
        GroupHolder holder;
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

        // Both branches load the same bundled drawable, so every group shows it whatever gPhoto
        // holds.
        if (item.gPhoto == null || item.gPhoto.isEmpty()) {
            Picasso.with(context).load(R.drawable.student_male).resize(100, 100).transform(new CircleTransform()).into(holder.image);
        } else {
            Picasso.with(context).load(R.drawable.student_male).resize(100, 100).transform(new CircleTransform()).into(holder.image);
        }

        holder.title.setText(item.gTitle);
        holder.location.setText(item.gContent);

        return convertView;
    }

    class GroupHolder {
        TextView title;
        TextView location;
        ImageView image;
    }

    class ChildHolder {
        TextView title;
        TextView timeText;
        TextView detailText;
        TextView messageText;
        ImageView typeIcon;
        ImageView photo;
        ImageView moreButton;
        LinearLayout parentLayout;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Can be called without an instance. It needs setData to have run at least once, since both
     * lists start null. Clearing classrooms also empties the list object the caller passed to
     * setData.
     */
    public static void refreshEvents() {
        if (classrooms.size() > 0) {
            classrooms.clear();
        }

        if (groups.size() > 0) {
            groups.clear();
        }
    }

    @Override
    public boolean hasStableIds() {
        // This returns true even though ids are positions, so an id stays the same only while the
        // data at that position stays the same.
        return true;
    }

}
