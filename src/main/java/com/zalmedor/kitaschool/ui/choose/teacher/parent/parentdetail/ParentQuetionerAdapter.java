/*
 * Binds a caller-supplied list of JSON option objects to option cards and sends taps to one
 * optional listener. The adapter reads whatever the list holds when it binds, so a caller that
 * changes the list must notify the adapter itself.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The options of a questioner announcement, one card each: the option text ("option") and how many
 * students chose it ("total"), as staff_news_questioner_list returns them. A tap reports the
 * option and its position.
 */
public class ParentQuetionerAdapter extends RecyclerView.Adapter<ParentQuetionerAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied: each bind and count reads the caller's list directly.
     */
    private final List<JSONObject> items;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, JSONObject obj, int position);
    }

    public ParentQuetionerAdapter(List<JSONObject> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView total;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            total = (TextView) v.findViewById(R.id.total);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_teacher_parent_questioner_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JSONObject obj = items.get(position);
        // optString returns an empty string for a missing "option", and optInt returns 0 for a
        // missing "total", so a sparse object still binds. For example, {"option":"Yes"} shows
        // "Yes" with "0 " plus the student label.
        holder.title.setText(obj.optString("option"));
        holder.total.setText(obj.optInt("total") + " " + holder.itemView.getContext().getString(R.string.student));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked when the card is tapped, not when it is bound, so a
                // listener set after binding still gets taps on cards already on screen.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, obj, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
