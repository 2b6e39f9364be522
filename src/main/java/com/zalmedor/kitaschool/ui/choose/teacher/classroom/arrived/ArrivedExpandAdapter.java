/*
 * Adapts a list of classrooms into an expandable list with one group per classroom. Each group's
 * children are only the pickups whose status is 1. setData builds the group list from the
 * classroom data, and the list view then reads counts, groups and children from it. The groups and
 * classrooms lists are static, so every instance shares the data from the latest setData call, and
 * refreshEvents empties both. Tapping a row, or any item in its popup menu, opens
 * ClassroomDetailActivity with request code 101 for the classroom's category, the matching pickup
 * and the choose data.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.arrived;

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

public class ArrivedExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrivedFragment fragment;
    /**
     * Static, so a second adapter's setData replaces what an earlier one shows.
     */
    static List<GroupExpandClassroom.GroupItem> groups;
    static List<ClassroomData> classrooms;
    String subtitle;
    Integer filterValue;
    ChooseData chooseData;

    /**
     * The context argument is only used for the inflater. The context field stays null until
     * setData, and Picasso loads and click handlers need it.
     */
    public ArrivedExpandAdapter(Context context, ArrivedFragment fragment) {
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * Must be called before the list view asks for counts, because groups is null until then. The
     * classrooms list is held by reference, so refreshEvents later clears the caller's list too.
     * Clicks cast context to Activity, so it must be an Activity.
     */
    public void setData(List<ClassroomData> classrooms, Context context, String subtitle, Integer filterValue, ChooseData chooseData) {
        this.classrooms = classrooms;
        this.context = context;
        this.subtitle = subtitle;
        this.filterValue = filterValue;
        this.chooseData = chooseData;

        groups = new ArrayList<GroupExpandClassroom.GroupItem>();
        // Every classroom gets a group even when none of its pickups have status 1, and such
        // groups show with zero children.
        for (int group = 0; group <= classrooms.size() - 1; group++) {
            String classroom = classrooms.get(group).getCategory().getClass_name();
            GroupExpandClassroom.GroupItem gItem = new GroupExpandClassroom.GroupItem();

            gItem.gTitle = classroom;
            gItem.gContent = subtitle;
            gItem.gPhoto = "";
            for (int child = 0; child <= classrooms.get(group).getPickups().size() - 1; child++) {
                List<ClassroomPickup> pickups = classrooms.get(group).getPickups();
                GroupExpandClassroom.ChildItem item = new GroupExpandClassroom.ChildItem();

                // Concatenating with "" turns a null name into the text "null" instead of leaving
                // a null reference.
                item.title = "" + pickups.get(child).getStudentName();
                item.date = pickups.get(child).getCreatedAt();
                item.info = "" + pickups.get(child).getPickerName();
                item.status = pickups.get(child).getStatus();
                item.message = pickups.get(child).getMessage();
                item.photo = pickups.get(child).getPickerPhoto();

                // Filters children down to status 1. For example, statuses [0, 1, 2, 1] give this
                // group two child rows.
                if (item.status == 1)
                    gItem.ChildItemsList.add(item);
            }
            groups.add(gItem);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public GroupExpandClassroom.ChildItem getChild(int groupPosition, int childPosition) {
        // childPosition indexes the filtered list built in setData, not the classroom's full
        // pickup list.
        return groups.get(groupPosition).ChildItemsList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Child rows only list pickups with status 1, so map the row back to that pickup
    private ClassroomPickup getArrivedPickup(int groupPosition, int childPosition) {
        List pickups = classrooms.get(groupPosition).getPickups();
        // index counts only status-1 pickups until it reaches the row's position. For example,
        // with statuses [2, 1, 0, 1] and childPosition 1, the pickup returned is the one at raw
        // index 3.
        int index = 0;
        for (Object entry : pickups) {
            ClassroomPickup pickup = (ClassroomPickup) entry;
            if (pickup.getStatus() != null && pickup.getStatus().intValue() == 1) {
                if (index == childPosition) {
                    return pickup;
                }
                index++;
            }
        }
        // Reached only when fewer than childPosition + 1 pickups have status 1, and it then uses
        // the row position as a raw index.
        return (ClassroomPickup) pickups.get(childPosition);
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        GroupExpandClassroom.ChildItem item = getChild(groupPosition, childPosition);
        // Views are recycled: the holder is built once per inflated row and reused from the tag,
        // so every field below must be set on each call.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_classroom_pickup, parent, false);
            holder.parentLayout = convertView.findViewById(R.id.lyt_parent);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.timeText = convertView.findViewById(R.id.text_time);
            holder.detailText = convertView.findViewById(R.id.detail);
            holder.messageText = convertView.findViewById(R.id.message);
            holder.typeIcon = convertView.findViewById(R.id.img_tipe);
            holder.photo = convertView.findViewById(R.id.image);
            holder.moreButton = convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.titleView.setText(Fin.firstCapitalString(item.title.trim()));
        holder.timeText.setText(Fin.toDateString(item.date));
        holder.detailText.setText(item.info.trim());

        // A null or blank message hides the line, and any other message is shown trimmed inside
        // quotes.
        if (item.message != null) {
            if (item.message.trim().isEmpty()) {
                holder.messageText.setVisibility(View.GONE);
            } else {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setText("\"" + item.message.trim() + "\"");
            }
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        // Picks the status icon and its tint. The child list is filtered in setData, so rows here
        // carry status 1.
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

        // An empty photo name loads the bundled picker image. Otherwise the file name is appended
        // to the remote image folder, and both are cropped to a circle.
        if (item.photo.isEmpty()) {
            Picasso.with(context)
                    .load(R.drawable.picker_male)
                    .resize(150, 150)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        } else {
            String path = "http://pickup.example/assets/images/" + "other_people/origin/";

            Picasso.with(context)
                    .load(path + item.photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        }

        // Rows list only arrived pickups, so getArrivedPickup maps the visible position back to
        // the pickup object that is passed on.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassroomCategory category = classrooms.get(groupPosition).getCategory();
                ClassroomPickup pickup = getArrivedPickup(groupPosition, childPosition);
                Intent intent = new Intent(context, ClassroomDetailActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("pickup", pickup);
                intent.putExtra("mChooseData", chooseData);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                // Any item chosen in the popup opens the same detail screen as tapping the row,
                // since no item id is checked.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ClassroomCategory category = classrooms.get(groupPosition).getCategory();
                        ClassroomPickup pickup = getArrivedPickup(groupPosition, childPosition);
                        Intent intent = new Intent(context, ClassroomDetailActivity.class);
                        intent.putExtra("category", category);
                        intent.putExtra("pickup", pickup);
                        intent.putExtra("mChooseData", chooseData);
                        ((Activity) context).startActivityForResult(intent, 101);
                        return true;
                    }
                });
                popup.inflate(R.menu.menu_fragment_choose_teacher_classroom_detail);
                popup.show();
            }
        });

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Works from the filtered children, so it matches the rows getChild can return.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
        final GroupHolder holder;
        GroupExpandClassroom.GroupItem item = getGroup(groupPosition);
        if (groupView == null) {
            holder = new GroupHolder();
            groupView = inflater.inflate(R.layout.row_choose_teacher_parent_category, parent, false);
            holder.photo = groupView.findViewById(R.id.image);
            holder.title = groupView.findViewById(R.id.title);
            holder.location = groupView.findViewById(R.id.location);
            groupView.setTag(holder);
        } else {
            holder = (GroupHolder) groupView.getTag();
        }

        if (item.gPhoto != null && !item.gPhoto.isEmpty()) {

            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        } else {
            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        }

        // The title is the classroom name from setData, and the second line is the subtitle shared
        // by all groups.
        holder.title.setText(item.gTitle);
        holder.location.setText(item.gContent);
        return groupView;
    }

    /**
     * Static, so it empties the data of every instance at once, including the list object passed
     * to setData. It must follow at least one setData call, because both lists are null before
     * that.
     */
    public static void refreshEvents() {
        if (classrooms.size() > 0) classrooms.clear();
        if (groups.size() > 0) groups.clear();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    class ChildHolder {
        LinearLayout parentLayout;
        TextView titleView, timeText, detailText, messageText;
        ImageView photo, typeIcon, moreButton;
    }

    class GroupHolder {
        ImageView photo;
        TextView title;
        TextView location;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, ClassroomCategory category, ClassroomPickup pickup);
    }
}
