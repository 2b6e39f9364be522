/*
 * Shows classrooms as expandable groups whose children are each classroom's pickups with status 0.
 * setData stores the classroom list and context, and createData rebuilds the static groups list
 * from it. Row callbacks read groups, while click handlers read classrooms to recover the
 * ClassroomCategory and ClassroomPickup. Tapping a row, or choosing detail in its menu, opens
 * ClassroomDetailActivity with request code 101. Choosing approve passes the pickup's fields with
 * status 1 to StartPickFragment.doSave. Both lists are static, so every adapter instance shares
 * them.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.start_pick;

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

public class StartPickExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {


    /**
     * Set only by setData; context is later cast to Activity to start the detail screen, so it
     * must be an Activity.
     */
    Context context;
    ChooseData chooseData;
    String subtitle;
    Integer pickupType;

    /**
     * Receives the approve action from each row's popup menu.
     */
    StartPickFragment fragment;

    private LayoutInflater inflater;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ClassroomCategory obj, ClassroomPickup pickup);
    }

    /**
     * Static and shared by all instances: groups.get(i) describes classrooms.get(i), so the two
     * lists must keep the same order and length.
     */
    static List<GroupExpandClassroom.GroupItem> groups;
    static List<ClassroomData> classrooms;


    /**
     * Reads the static classrooms field, not the categories argument, so classrooms must be
     * assigned first, as setData does. Every classroom yields a group, even one with no status-0
     * pickups; the group content is the location text and the photo is left empty.
     */
    private static void createData(List<ClassroomData> categories, String location, Integer pickup_type) {

        groups = new ArrayList<GroupExpandClassroom.GroupItem>();

        for (int i = 0; i <= classrooms.size() - 1; i++) {

            String classroomName = classrooms.get(i).getCategory().getClass_name();

            GroupExpandClassroom.GroupItem group = new GroupExpandClassroom.GroupItem();
            group.gTitle = classroomName;
            group.gContent = location;
            group.gPhoto = "";


            for (int j = 0; j <= classrooms.get(i).getPickups().size() - 1; j++) {

                List<ClassroomPickup> pickups = classrooms.get(i).getPickups();

                GroupExpandClassroom.ChildItem child = new GroupExpandClassroom.ChildItem();
                // Concatenating with an empty string turns a null name into the text "null" rather
                // than keeping a null reference.
                child.title = "" + pickups.get(j).getStudentName();
                child.date = pickups.get(j).getCreatedAt();
                child.info = "" + pickups.get(j).getPickerName();
                child.status = pickups.get(j).getStatus();
                child.message = pickups.get(j).getMessage();
                child.photo = pickups.get(j).getPickerPhoto();

                // Only status-0 pickups become children. Example: statuses 1, 0, 0 give two
                // children, and getShownPickup maps them back to pickups 1 and 2.
                if (child.status == 0) {
                    group.ChildItemsList.add(child);
                }


            }

            groups.add(group);

        }
    }

    // Maps a shown child position to its pickup: only status-0 pickups are shown, in list order.
    private ClassroomPickup getShownPickup(int groupPosition, int childPosition) {
        int index = 0;
        for (ClassroomPickup pickup : classrooms.get(groupPosition).getPickups()) {
            if (pickup.getStatus() == 0 && index++ == childPosition) return pickup;
        }
        return null;
    }

    public void setData(List<ClassroomData> categories, Context context, String subtitle, Integer pickup_type, ChooseData chooseData) {
        // The list is stored by reference, so refreshEvents later clears the caller's list too.
        this.classrooms = categories;
        this.context = context;
        this.subtitle = subtitle;
        this.pickupType = pickup_type;
        this.chooseData = chooseData;


        createData(categories, this.subtitle, this.pickupType);


    }

    /**
     * Only the inflater and fragment are set here; setData must run before the list view asks for
     * counts or rows, since groups is null until then.
     */
    public StartPickExpandAdapter(Context context, StartPickFragment parent) {
        inflater = LayoutInflater.from(context);
        fragment = parent;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public GroupExpandClassroom.ChildItem getChild(int groupPosition, int childPosition) {

        // Indexes the filtered child list, so childPosition counts only status-0 pickups, not
        // positions in the classroom's full pickup list.
        return groups.get(groupPosition).ChildItemsList.get(childPosition);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {

        // Zero for a classroom with no status-0 pickups, so that group expands to nothing.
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
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final GroupExpandClassroom.ChildItem item = getChild(groupPosition, childPosition);
        final ChildHolder holder;

        // The first bind inflates the row and caches its views in a ChildHolder; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            holder = new ChildHolder();

            convertView = inflater.inflate(R.layout.row_choose_teacher_classroom_pickup, parent, false);
            holder.parentLayout = convertView.findViewById(R.id.lyt_parent);
            holder.titleText = convertView.findViewById(R.id.title);
            holder.timeText = convertView.findViewById(R.id.text_time);
            holder.detailText = convertView.findViewById(R.id.detail);
            holder.messageText = convertView.findViewById(R.id.message);
            holder.typeImage = convertView.findViewById(R.id.img_tipe);
            holder.photoImage = convertView.findViewById(R.id.image);
            holder.moreButton = convertView.findViewById(R.id.more);


            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.titleText.setText(item.title.trim());
        holder.timeText.setText(Fin.toDateString(item.date));
        holder.detailText.setText(item.info.trim());
        // A null or blank message hides the message view; otherwise the trimmed text is shown in
        // quotes. Visibility is set on both paths because rows are recycled.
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

        int status = item.status;
        // Chooses the type icon by status; statuses 1 to 3 also tint it with a color for each
        // status.
        switch (status) {
            case 0:
                holder.typeImage.setImageResource(R.drawable.picker_female);
                break;
            case 1:
                holder.typeImage.setImageResource(R.drawable.ic_pickup_1);
                holder.typeImage.setColorFilter(Color.parseColor("#42A5F5"));
                break;
            case 2:
                holder.typeImage.setImageResource(R.drawable.ic_pickup_2);
                holder.typeImage.setColorFilter(Color.parseColor("#FDA52A"));
                break;
            case 3:
                holder.typeImage.setImageResource(R.drawable.ic_pickup_2);
                holder.typeImage.setColorFilter(Color.parseColor("#EA1E63"));
                break;
        }


        // Listeners are reattached on each bind so they capture this row's current group and child
        // positions.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassroomCategory classroom = classrooms.get(groupPosition).getCategory();
                // Needed because childPosition indexes the filtered list; using it directly on
                // getPickups() would pick a different pickup whenever a non-zero status comes
                // earlier.
                ClassroomPickup pickup = getShownPickup(groupPosition, childPosition);

                // The result reaches the hosting activity's onActivityResult with request code
                // 101.
                final Intent intent = new Intent(context, ClassroomDetailActivity.class);
                intent.putExtra("category", classroom);
                intent.putExtra("pickup", pickup);
                intent.putExtra("mChooseData", chooseData);
                ((Activity) context).startActivityForResult(intent, 101);


            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.action_approve) {
                            // Login id and email come from stored preferences, source and account
                            // ids from chooseData, and the rest from the tapped pickup.
                            PreferencesHelper preferencesHelper = new PreferencesHelper(context.getApplicationContext());

                            ClassroomPickup pickup = getShownPickup(groupPosition, childPosition);

                            Integer apk_login_id = preferencesHelper.getApkLoginId();
                            String mApkLoginEmail = preferencesHelper.getApkLoginEmail();
                            Integer mSource = chooseData.getSource();
                            Integer mSourceId = chooseData.getSourceId();
                            Integer mAccountId = chooseData.getAccountId();
                            Integer mStudentId = pickup.getStudentId();
                            String message = pickup.getMessage();
                            Integer person_id = pickup.getPersonId();
                            double latitude = pickup.getLatitude();
                            double longitude = pickup.getLongitude();
                            // The status argument is fixed at 1 for approval.
                            fragment.doSave(apk_login_id, mApkLoginEmail, mSource, mSourceId, mAccountId, mStudentId, message, 1, person_id, latitude, longitude);


                        } else if (menuItem.getItemId() == R.id.action_detail) {
                            ClassroomCategory classroom = classrooms.get(groupPosition).getCategory();
                            ClassroomPickup pickup = getShownPickup(groupPosition, childPosition);

                            final Intent intent = new Intent(context, ClassroomDetailActivity.class);
                            intent.putExtra("category", classroom);
                            intent.putExtra("pickup", pickup);
                            intent.putExtra("mChooseData", chooseData);
                            ((Activity) context).startActivityForResult(intent, 101);
                        }

                        // Returning true marks every menu click as handled, including items other
                        // than approve and detail.
                        return true;
                    }
                });
                // The menu is inflated on each tap, after the listener is set and before it is
                // shown.
                popup.inflate(R.menu.menu_fragment_choose_teacher_classroom_choose);
                popup.show();

            }
        });


        // An empty photo name loads the bundled placeholder at 150 by 150. Otherwise the name is
        // appended to the server image path and loaded at 100 by 100. Both pass through
        // CircleTransform.
        if (item.photo.isEmpty()) {
            Picasso.with(context)
                    .load(R.drawable.picker_male)
                    .resize(150, 150)
                    .transform(new CircleTransform())
                    .into(holder.photoImage);
        } else {
            String URL = "http://app.example/assets/images/" + "other_people/origin/";
            Picasso.with(context)
                    .load(URL + item.photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photoImage);
        }


        return convertView;
    }

    /**
     * Holds a child row's views so findViewById runs once per inflated row.
     */
    class ChildHolder {
        LinearLayout parentLayout;
        ImageView photoImage;
        TextView titleText;
        TextView timeText;
        TextView detailText;
        TextView messageText;
        ImageView typeImage;
        ImageView moreButton;
    }

    class GroupHolder {
        ImageView photoImage;
        TextView titleText;
        TextView locationText;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final GroupExpandClassroom.GroupItem item = getGroup(groupPosition);
        GroupHolder holder;

        if (convertView == null) {

            holder = new GroupHolder();

            convertView = inflater.inflate(R.layout.row_choose_teacher_parent_category, parent, false);

            holder.photoImage = convertView.findViewById(R.id.image);
            holder.titleText = convertView.findViewById(R.id.title);
            holder.locationText = convertView.findViewById(R.id.location);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Both branches load the same bundled student image, so the group icon does not vary with
        // gPhoto.
        if (item.gPhoto != null && !item.gPhoto.isEmpty()) {
            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photoImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photoImage);
        }

        holder.titleText.setText(item.gTitle);
        holder.locationText.setText(item.gContent);
        return convertView;
    }


    @Override
    public boolean hasStableIds() {

        // The reported IDs are the group and child positions from getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        return true;
    }


    /**
     * Empties both shared lists; classrooms is the list given to setData, so the caller's data is
     * cleared as well. Both must have been set by setData first, or the size checks hit a null.
     */
    public static void refreshEvents() {

        if (classrooms.size() > 0) {
            classrooms.clear();
        }

        if (groups.size() > 0) {
            groups.clear();
        }
    }
}
