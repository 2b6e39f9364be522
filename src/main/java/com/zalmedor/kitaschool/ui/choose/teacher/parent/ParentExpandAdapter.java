/*
 * Turns a list of ParentData into a two-level expandable list. Each ParentData becomes a group row
 * showing its category's class name and a content string supplied by the caller, and each of its
 * news items becomes a child row with a title, a formatted date and a description. Until setData
 * runs the list has no groups, because the count and row methods all read the groups list that
 * setData builds. Both lists are static, so every adapter instance shares them and refreshEvents
 * can empty them without an instance. A tap on a child's detail button passes that child's
 * original category and news objects to the registered listener.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.GroupExpandParent;
import com.zalmedor.kitaschool.data.model.ParentCategory;
import com.zalmedor.kitaschool.data.model.ParentData;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ParentExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    Context context;
    /**
     * Holds the same reference the caller passed to setData, not a copy. Index i here matches
     * group i in groups, so click handlers can return the source objects by position.
     */
    static List<ParentData> dataList = new ArrayList<>();
    /**
     * View models built by setData, one GroupItem per ParentData in the same order.
     */
    static List<GroupExpandParent.GroupItem> groups = new ArrayList<>();

    String content;

    public ParentExpandAdapter(Context context) {
        inflater = LayoutInflater.from(context);

    }

    /**
     * Builds a new groups list instead of appending to the old one, so a second call replaces all
     * earlier rows. Every group gets the same gContent and an empty gPhoto. For example, two
     * categories with three and zero news items give two groups, the second with no children. An
     * empty list gives zero groups.
     */
    public void setData(List<ParentData> data, Context context, String gContent) {
        this.dataList = data;
        this.context = context;
        this.content = content;
        groups = new ArrayList<>();
        // With an empty list, size()-1 is -1, so the loop body never runs.
        for (int i = 0; i <= data.size()- 1 ; i++){
            String title = data.get(i).getCategory().getClass_name();
            GroupExpandParent.GroupItem item = new GroupExpandParent.GroupItem();
            item.gTitle = title;
            item.gContent = gContent;
            item.gPhoto = "";

            for (int j = 0; j<=data.get(i).getNews().size()-1; j++){
               // getNews
                List <ParentNews> news = data.get(i).getNews();
                GroupExpandParent.ChildItem item1 = new GroupExpandParent.ChildItem();
                item1.title = news.get(j).getTitle();
                item1.date = news.get(j).getCreated_at();
                item1.info = news.get(j).getDesc();
                item.ChildItemsList.add(item1);
            }
            groups.add(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ParentCategory category, ParentNews news);
    }

    @Override
    public GroupExpandParent.ChildItem getChild(int groupPosition, int childPosition) {
        // Positions are not range-checked, so an index past either list throws
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).ChildItemsList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        GroupExpandParent.ChildItem item = getChild(groupPosition, childPosition);
        // Inflates and looks up the subviews only when there is no recycled row. Otherwise it
        // reuses the holder stored in the view's tag, which avoids findViewById on every bind.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_parent_news, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.bt_detail);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.title.setText(item.title);
        holder.date.setText(Fin.formatDate(item.date, "dd MMM yyyy"));
        holder.detail.setText(item.info);

        // A new listener is attached on every bind, so a recycled row always reports the positions
        // it currently shows. The category and news are looked up in dataList at click time, so
        // the click reads whatever list setData stored last.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    ParentCategory value = dataList.get(groupPosition).getCategory();
                    ParentNews news = dataList.get(groupPosition).getNews().get(childPosition);
                    mOnItemClickListener.onItemClick(v, value, news);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).ChildItemsList.size();
    }

    @Override
    public GroupExpandParent.GroupItem getGroup(int groupPosition) {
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
        GroupHolder holder;
        GroupExpandParent.GroupItem item = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.row_choose_teacher_parent_category, parent, false);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (item.gPhoto != null && !item.gPhoto.isEmpty()) {
            Picasso.with(context).load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        } else {
            Picasso.with(context).load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(holder.photo);
        }
        holder.title.setText(item.gTitle);
        holder.location.setText(item.gContent);
        return convertView;
    }

    /**
     * Because the data field holds the caller's list itself, clear() also empties that list.
     * Callers still have to call notifyDataSetChanged for the list to redraw with zero groups.
     */
    public static void refreshEvents() {
        if (dataList.size() > 0) {
            dataList.clear();
        }
        if (groups.size() > 0) {
            groups.clear();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's subviews in the view tag, the same way ChildHolder does for child rows.
     */
    class GroupHolder {
        ImageView photo;
        TextView title;
        TextView location;

    }

    class ChildHolder {
        TextView title;
        TextView date;
        TextView detail;
        ImageView detailButton;
    }


}
