/*
 * Turns a list of ClassroomData into expandable groups, one per classroom, each holding a child
 * row per student from getData_no_status, and renders them for AnimatedExpandableListView. setData
 * must run before the list queries the adapter, because it creates groupItems and stores the
 * source list that click handlers index by group position. Both lists are static, so all instances
 * share them and refreshEvents empties them for all. Group rows forward a tap on the notification
 * icon to an OnBroadcastListener. Child rows carry a popup that can call NoStatusFragment.doSave
 * or open ClassroomDetailActivity.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.no_status;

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
import com.zalmedor.kitaschool.data.model.GroupExpandClassroom.ChildItem;
import com.zalmedor.kitaschool.data.model.GroupExpandClassroom.GroupItem;
import com.zalmedor.kitaschool.data.model.StudentData;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NoStatusExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by all adapter instances; setData replaces it and refreshEvents
     * clears it. Click handlers read it by group position, which lines up with groupItems because
     * setData builds the groups in the same order.
     */
    static List<ClassroomData> classroomDataList;
    private OnItemClickListener mOnItemClickListener;
    private OnBroadcastListener broadcastListener;

    public void setOnBroadcastListener(OnBroadcastListener ls) {
        broadcastListener = ls;
    }

    /**
     * Null until the first setData call, so getGroup, getGroupCount and the child methods throw
     * NullPointerException if the list asks for rows earlier.
     */
    static List<GroupItem> groupItems;
    NoStatusFragment noStatusFragment;

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupItem group_item = getGroup(groupPosition);
        GroupHolder holder;
        // Row views are recycled: a new row is inflated and its views cached in a GroupHolder tag,
        // while a reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(
                    R.layout.row_choose_teacher_classroom_no_status_category, parent,
                    false);

            holder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.title = (TextView) convertView
                    .findViewById(R.id.title);
            holder.location = (TextView) convertView
                    .findViewById(R.id.location);
            holder.notifIcon = (ImageView) convertView
                    .findViewById(R.id.img_notif);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Both branches load the same student_male drawable, so every group shows that image
        // whatever gPhoto holds; setData sets gPhoto to an empty string in any case.
        if (group_item.gPhoto != null && !group_item.gPhoto.isEmpty()) {

            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.image);

        } else {

            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.image);
        }
        holder.title.setText(group_item.gTitle);
        holder.location.setText(group_item.gContent);
        // A new listener is set on each bind so it captures the current groupPosition; it passes
        // that group's no-status students and category, and does nothing while no broadcast
        // listener is registered.
        holder.notifIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broadcastListener != null) {
                    broadcastListener.onItemClick(v,classroomDataList.get(groupPosition).getData_no_status(),classroomDataList.get(groupPosition).getCategory(),groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Clears both shared lists in place. classroomDataList is the very list passed to setData, so
     * the caller's list is emptied too, and every adapter shows no groups until setData runs
     * again. Called before any setData, it throws NullPointerException because both lists are
     * still null.
     */
    public static void refreshEvents() {
        if (classroomDataList.size() > 0)
            classroomDataList.clear();
        if (groupItems.size() > 0)
            groupItems.clear();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Counts the ChildItem rows built by setData, one per no-status student in that group.
        return groupItems.get(groupPosition).ChildItemsList.size();
    }

    /**
     * Only the inflater and the fragment are set here; context, schoolAddress, groupType and
     * chooseData stay null until setData.
     */
    public NoStatusExpandAdapter(Context context, NoStatusFragment noStatusFragment) {
        inflater = LayoutInflater.from(context);
        this.noStatusFragment = noStatusFragment;
    }

    Integer groupType;
    String schoolAddress;
    /**
     * Supplies the source, source id and account id for the approve action and is passed as an
     * extra to the detail screen.
     */
    ChooseData chooseData;

    /**
     * Stores the list by reference, not as a copy, and rebuilds groupItems from scratch. Each
     * group takes its title from the category's class name and its second line from schoolAddress.
     * An empty list gives zero groups.
     */
    public void setData(List<ClassroomData> classroomData, Context context, String schoolAddress, Integer groupType,
                        ChooseData chooseData) {
        classroomDataList = classroomData;
        this.context = context;
        this.schoolAddress = schoolAddress;
        this.groupType = groupType;
        this.chooseData = chooseData;
        groupItems = new ArrayList<GroupItem>();
        for (int i = 0; i <= classroomData.size() - 1; i++) {
            String categoryName = classroomData.get(i).getCategory().getClass_name();
            GroupItem group = new GroupItem();
            group.gTitle = categoryName;
            group.gContent = schoolAddress;
            group.gPhoto = "";

            // One child per student in getData_no_status; a null list here throws
            // NullPointerException, and an empty one leaves the group with no children.
            for (int j = 0; j <= classroomData.get(i).getData_no_status().size() - 1; j++) {
                List<StudentData> data = classroomData.get(i).getData_no_status();
                ChildItem child = new ChildItem();
                // Concatenating with "" turns a null name or address into the text "null" rather
                // than a null reference, so the later trim() calls in getRealChildView always get
                // a string.
                child.title = "" + data.get(j).getStudent_name();
                child.date = data.get(j).getCreated_at();
                child.info = "" + data.get(j).getAddress();
                // Every child gets status 4, which no case in getRealChildView's switch handles,
                // and an empty message, which hides the message view.
                child.status = 4;
                child.message = "";
                child.photo = data.get(j).getPhoto();
                // Gender arrives as a string; a null or non-integer value makes parseInt throw
                // NumberFormatException and aborts setData part way through the groups.
                child.gender = Integer.parseInt(data.get(j).getGender());
                group.ChildItemsList.add(child);


            }
            // Add this group to the list
            groupItems.add(group);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped icon, the group's no-status student list, its category and the group
     * position.
     */
    public interface OnBroadcastListener {
        void onItemClick(View v, List<StudentData> data, ClassroomCategory category, int positon);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ClassroomCategory obj, ClassroomPickup pickupObj);
    }

    class GroupHolder {
        ImageView image;
        TextView title;
        TextView location;
        ImageView notifIcon;

    }

    @Override
    public GroupExpandClassroom.ChildItem getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).ChildItemsList.get(childPosition);
    }


    @Override
    public View getRealChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        final ChildItem item = getChild(groupPosition, childPosition);
        ChildHolder holder;
        // Same recycling scheme as the group rows, with a ChildHolder caching the child row's
        // views.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(
                    R.layout.row_choose_teacher_classroom_pickup, parent, false);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.lyt_parent);
            holder.title = (TextView) convertView
                    .findViewById(R.id.title);
            holder.textTime = (TextView) convertView
                    .findViewById(R.id.text_time);
            holder.detail = (TextView) convertView
                    .findViewById(R.id.detail);
            holder.message = (TextView) convertView
                    .findViewById(R.id.message);
            holder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.img_tipe);
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.moreButton = (ImageView) convertView
                    .findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.title.setText(item.title.trim());
        // Fin.toDateString formats the created_at value stored in child.date.
        holder.textTime.setText(Fin.toDateString(item.date));
        holder.detail.setText(item.info.trim());
        // A null or blank message hides the message view; otherwise the message is trimmed and
        // wrapped in double quotes, so " ok " is shown as "ok" with quotes around it.
        if (item.message != null) {
            if (item.message.trim().isEmpty()) {
                holder.message.setVisibility(View.GONE);
            } else {
                holder.message.setText("\"" + item.message.trim() + "\"");
            }
        } else {
            holder.message.setVisibility(View.GONE);
        }

        // Statuses 0 to 3 set their icon, and 1 to 3 also a color tint; any other status,
        // including the 4 set by setData, leaves the icon and tint as the layout or a recycled row
        // left them.
        switch (item.status) {
            case 0: {
                holder.typeIcon.setImageResource(R.drawable.picker_female);
            }
            break;
            case 1:
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_1);
                holder.typeIcon.setColorFilter(Color.parseColor("#42A5F5"));
                break;
            case 2:
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_2);
                holder.typeIcon.setColorFilter(Color.parseColor("#FDA52A"));
                break;
            case 3: {
                holder.typeIcon.setImageResource(R.drawable.ic_pickup_2);
                holder.typeIcon.setColorFilter(Color.parseColor("#EA1E63"));
            }
            break;

            default:
                break;
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The more button is hidden on every bind; its popup is still wired up below.
        holder.moreButton.setVisibility(View.GONE);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Approve reads the ClassroomPickup at the same group and child positions
                        // from getPickups(), fills the other fields from preferences and
                        // chooseData, fixes status to 1, and hands them to
                        // noStatusFragment.doSave.
                        if (item.getItemId() == R.id.action_approve) {
                            PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getApplicationContext());
                            ClassroomPickup obj = classroomDataList.get(groupPosition).getPickups().get(childPosition);

                            Integer apkLoginId = mPreferencesHelper.getApkLoginId();
                            String email = mPreferencesHelper.getApkLoginEmail();
                            Integer source = chooseData.getSource();
                            Integer source_id = chooseData.getSourceId();
                            Integer account_id = chooseData.getAccountId();
                            Integer student_id = obj.getStudentId();
                            String message = obj.getMessage();
                            Integer status = 1;
                            Integer person_id = obj.getPersonId();
                            double latitude = obj.getLatitude();
                            double longitude = obj.getLongitude();
                            noStatusFragment.doSave(apkLoginId, email, source, source_id, account_id, student_id,
                                    message, status, person_id, latitude, longitude);
                        } else if (item.getItemId() == R.id.action_detail) {
                            // Opens ClassroomDetailActivity with the category, the pickup and
                            // ChooseData as extras; the cast requires that the context given to
                            // setData is an Activity, and the result comes back with request code
                            // 101.
                            ClassroomCategory category = classroomDataList.get(groupPosition).getCategory();
                            ClassroomPickup pickup = classroomDataList.get(groupPosition).getPickups().get(childPosition);
                            Intent i = new Intent(context, ClassroomDetailActivity.class);
                            i.putExtra("category", category);
                            i.putExtra("pickup", pickup);
                            i.putExtra("mChooseData", chooseData);
                            ((Activity) context).startActivityForResult(i, 101);
                        }
                        return true;
                    }
                });
                popup.inflate(R.menu.menu_fragment_choose_teacher_classroom_choose);
                popup.show();

            }
        });


        // A non-empty photo name is appended to a fixed image base path and loaded over the
        // network; otherwise a drawable is picked by gender. Every image is resized to 100 by 100
        // and passed through CircleTransform.
        if (item.photo != null && !item.photo.isEmpty()) {
            String url = "http://images.example/assets/images/" + "student" + "/" + "110" + "/";

            Picasso.with(context).
                    load(url + item.photo).resize(100, 100).
                    transform(new CircleTransform()).
                    into(holder.photo);
        } else {
            // item.gender is an Integer, so equals(1) compares values; gender 1 shows picker_male,
            // and any other value, for example 2, shows picker_female.
            if (item.gender.equals(1)) {
                Picasso.with(context).
                        load(R.drawable.picker_male).resize(100, 100).
                        transform(new CircleTransform()).
                        into(holder.photo);
            } else {
                Picasso.with(context).
                        load(R.drawable.picker_female).resize(100, 100).
                        transform(new CircleTransform()).
                        into(holder.photo);
            }
        }
        return convertView;
    }

    class ChildHolder {
        LinearLayout parentLayout;
        TextView title;
        TextView textTime;
        TextView detail;
        TextView message;
        ImageView photo;
        ImageView typeIcon;
        ImageView moreButton;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child clicks reach the list's listeners.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
