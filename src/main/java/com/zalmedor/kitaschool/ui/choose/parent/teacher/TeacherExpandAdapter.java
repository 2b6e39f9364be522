/*
 * Turns a list of TeacherData into rows for an animated expandable list. Each teacher with at
 * least one category entry becomes a group, and that teacher's news items become its children.
 * setData must run before the list asks for counts or views, because the group list stays null
 * until then. The teacher and group lists are static, so every adapter instance shares them, and
 * refreshEvents empties both. When a child's detail button is tapped, teacherOfGroup finds the
 * source TeacherData again, and the registered listener receives its first category entry and the
 * matching news item.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.GroupExpandTeacher;
import com.zalmedor.kitaschool.data.model.TeacherCategory;
import com.zalmedor.kitaschool.data.model.TeacherData;
import com.zalmedor.kitaschool.data.model.TeacherNews;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TeacherExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Receives the tapped button view, the first category entry of the group's teacher and the
     * news item behind the child row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, TeacherCategory teacherCategory, TeacherNews teacherNews);
    }

    private LayoutInflater inflater;

    Context context;
    String studentPhotoUrl;

    /**
     * Static and assigned by reference, so refreshEvents clearing it also empties the list object
     * the caller passed to setData.
     */
    static List<TeacherData> teachers;
    /**
     * Holds one entry per teacher that has a category, in the teachers' order; null until setData
     * first runs.
     */
    static List<GroupExpandTeacher.GroupItem> groupItems;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps only the inflater; the context used by Picasso and the photo URL arrive later through
     * setData.
     */
    public TeacherExpandAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<TeacherData> teachers, Context context, String studentPhotoUrl) {
        TeacherExpandAdapter.teachers = teachers;
        this.context = context;
        this.studentPhotoUrl = studentPhotoUrl;

        // A fresh list on every call, so calling setData again with the same data rebuilds the
        // groups instead of appending duplicates.
        groupItems = new ArrayList<GroupExpandTeacher.GroupItem>();

        for(int i = 0; i <= teachers.size() - 1; i++) {
            // Teachers with an empty category list get no group, so a group position can differ
            // from the index into teachers; teacherOfGroup repeats this same skip.
            if(teachers.get(i).getCategory().size() > 0) {

                GroupExpandTeacher.GroupItem mGroupItem = new GroupExpandTeacher.GroupItem();

                String name;
                String content;
                Integer type;
                String photo;
                String gender;

                List<TeacherCategory> teacherTitle = teachers.get(i).getCategory();
                // A null teacher name marks a staff entry, which takes the staff name and type 2;
                // otherwise the entry is type 1. getGroupView uses the type to pick the photo
                // folder.
                if (teacherTitle.get(0).getTeacher_name() == null) {
                    name = teacherTitle.get(0).getStaff_name();
                    type = 2;
                } else {
                    name = teacherTitle.get(0).getTeacher_name();
                    type = 1;
                }

                content = teacherTitle.get(0).getAddress();
                photo = teacherTitle.get(0).getPhoto();

                gender = teacherTitle.get(0).getGender();


                mGroupItem.gTitle = name;
                mGroupItem.gContent = content;
                mGroupItem.gPhoto = photo;
                mGroupItem.gGender = gender;
                mGroupItem.gType = type;

                // News items become children in their original order, so child position j is index
                // j in getNews(), which the detail button relies on.
                for (int j = 0; j <= teachers.get(i).getNews().size() - 1; j++) {
                    List<TeacherNews> teacherChildItemsList = teachers.get(i).getNews();

                    GroupExpandTeacher.ChildItem mChildItemsList = new GroupExpandTeacher.ChildItem();
                    mChildItemsList.title = teacherChildItemsList.get(j).getTitle();
                    mChildItemsList.date = teacherChildItemsList.get(j).getCreated_at();
                    mChildItemsList.info = teacherChildItemsList.get(j).getDesc();

                    mGroupItem.ChildItemsList.add(mChildItemsList);
                }

                groupItems.add(mGroupItem);
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // Groups count only the teachers with a category, as setData builds them.
    private static TeacherData teacherOfGroup(int groupPosition) {
        // Because && short-circuits, group++ runs only for teachers that have a category. Example:
        // teachers A (no category), B, C with groupPosition 1 skip A, count B as 0 and return C; a
        // position past the last group returns null.
        int group = 0;
        for (TeacherData teacher : teachers) {
            if (teacher.getCategory().size() > 0 && group++ == groupPosition) return teacher;
        }
        return null;
    }

    /**
     * Clears both shared lists in place but leaves them non-null, so the count methods still work;
     * the caller must call notifyDataSetChanged afterwards.
     */
    public static void refreshEvents() {
        if(teachers != null && teachers.size() > 0) teachers.clear();
        if(groupItems != null && groupItems.size() > 0) groupItems.clear();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groupItems.get(groupPosition).ChildItemsList.size();
    }

    @Override
    public GroupExpandTeacher.ChildItem getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).ChildItemsList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public GroupExpandTeacher.GroupItem getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Reuses convertView when the list recycles a row; its ChildHolder tag saves repeating the
        // findViewById lookups.
        GroupExpandTeacher.ChildItem item = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.row_choose_parent_teacher_news, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.bt_detail);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.title.setText(item.title);

        // Fin.formatDate gets the raw created_at value and a day, short-month, four-digit-year
        // pattern.
        holder.date.setText(Fin.formatDate(item.date, "dd MMM yyyy"));
        holder.detail.setText(item.info);

        // A new listener is set on each bind because a recycled row may now show a different group
        // or child position.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The listener gets the first category entry and the news item at
                    // childPosition of the teacher this group shows.
                    TeacherCategory mTeacherCategory = teacherOfGroup(groupPosition).getCategory().get(0);
                    TeacherNews mTeacherNews = teacherOfGroup(groupPosition).getNews().get(childPosition);
                    mOnItemClickListener.onItemClick(view, mTeacherCategory, mTeacherNews);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Group rows follow the same inflate-or-reuse pattern as child rows, using GroupHolder as
        // the view tag.
        GroupExpandTeacher.GroupItem item = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.row_choose_parent_teacher_category, parent, false);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.location = (TextView)convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // A non-empty photo name loads the remote image; a null or empty name falls back to a
        // bundled avatar.
        if(item.gPhoto != null && !item.gPhoto.isEmpty()) {
            String path;
            // Type 1 (teacher name present) uses the teacher image folder, and any other type uses
            // the staff folder.
            if (item.gType == 1) {
                path = "teacher/110/";
            } else {
                path = "staff/110/";
            }

            // Each image is resized to 100 by 100 and passed through CircleTransform before it
            // goes into the row's ImageView.
            Picasso.with(context)
                    .load("http://school-portal.example/assets/images/" + path +
                            item.gPhoto)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into (holder.image);
        } else {
            // Only the string "1" selects the male avatar; any other value, null included, selects
            // the female one, since equals is called on the literal.
            if ("1".equals(item.gGender)) {
                Picasso.with(context)
                        .load(R.drawable.teacher_staff_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.image);
            } else {
                Picasso.with(context)
                        .load(R.drawable.teacher_staff_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.image);
            }
        }

        holder.title.setText(item.gTitle);
        holder.location.setText(item.gContent);

        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return convertView;
    }

    /**
     * Caches the image, title and location views of an inflated group row and is stored as that
     * row's tag.
     */
    private class GroupHolder {
        ImageView image;
        TextView title;
        TextView location;
    }

    /**
     * Caches the views of an inflated news row, including the detail button whose listener is
     * reset on every bind.
     */
    private class ChildHolder {
        TextView title;
        TextView date;
        TextView detail;
        ImageView detailButton;
    }
}
