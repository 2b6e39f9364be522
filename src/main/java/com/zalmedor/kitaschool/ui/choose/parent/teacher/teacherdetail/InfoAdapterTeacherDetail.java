/*
 * Shows a short list of info rows for one teacher announcement and styles each row by its numeric
 * id. Rows with id 1 get two actions: open the polling screen, or view the full text in a dialog.
 * The other styled ids, 2 and 3, only change colour and hide both action areas. The adapter holds
 * the row list, the category and news to forward to the polling screen, and a polling flag stored
 * in a static field.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.TeacherCategory;
import com.zalmedor.kitaschool.data.model.TeacherNews;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingActivity;
import com.zalmedor.kitaschool.util.DialogFactory;

import java.util.List;

public class InfoAdapterTeacherDetail extends RecyclerView.Adapter<InfoAdapterTeacherDetail.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<ItemInfoTeacherDetail> data;
    /**
     * Static, so the constructor's assignment replaces the value read by every instance, including
     * adapters created earlier.
     */
    public static Boolean pollingStatus;
    String title;
    TeacherCategory category;
    TeacherNews news;
    private Context ctx;

    /**
     * The context is later cast to Activity to start the polling screen, so it must be an
     * Activity, not an application context.
     */
    public InfoAdapterTeacherDetail(Context ctx, List<ItemInfoTeacherDetail> data, Boolean pollingStatus,String title, TeacherCategory category, TeacherNews news) {
        super();
        this.pollingStatus = pollingStatus;
        this.data = data;
        this.title = title;
        this.category = category;
        this.news = news;
        this.ctx = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public InfoAdapterTeacherDetail.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_parent_teacher_detail_info, parent, false);
        return new InfoAdapterTeacherDetail.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InfoAdapterTeacherDetail.ViewHolder holder, final int position) {
        // Reads from the list passed to the constructor by reference, so later changes to that
        // list show up when rows are next bound.
        Integer id = data.get(position).getId();
        final String titleText = data.get(position).getTitle();
        final String contentText = data.get(position).getContent();
        holder.mTitle.setText(titleText);
        holder.mContent.setText(contentText);
        // The id picks the style: 1 is dark primary with actions, 2 is orange, 3 is pink. Any
        // other id, such as 4, gets only its title and content set. Its background and visibility
        // stay as the inflated or recycled row left them.
        if (id == 1) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
            holder.mPolling.setVisibility(View.VISIBLE);
            // Calls equals on the static flag, so the flag must be non-null whenever an id 1 row
            // is bound. True shows the polling block; false removes it from layout with GONE.
            if(pollingStatus.equals(true)){
                holder.mLayoutplng.setVisibility(View.VISIBLE);
            } else if(pollingStatus.equals(false)){
                holder.mLayoutplng.setVisibility(View.GONE);
            }
            // The polling screen receives the news item's optional data, the category and the news
            // object. The last two must be non-null here, since the news is dereferenced.
            holder.mPolling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, TeacherDetailPollingActivity.class);
                    intent.putExtra("dataTeacherPolling", news.getOptional());
                    intent.putExtra("dataTeacherCategory", category);
                    intent.putExtra("dataTeacherNews", news);
                    ((Activity) ctx).startActivity(intent);
                }
            });
            holder.mLayoutView.setVisibility(View.VISIBLE);
            // The dialog shows the same title and content captured for this position at bind time.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.createSimpleOkErrorDialog(ctx, titleText,
                            contentText).show();
                }
            });
        } else if (id == 2) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.orange));
            // INVISIBLE keeps the space of the hidden blocks, so rows 2 and 3 keep the same height
            // as a row whose blocks are shown.
            holder.mLayoutView.setVisibility(View.INVISIBLE);
            holder.mLayoutplng.setVisibility(View.INVISIBLE);
        } else if (id == 3) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.pink));
            holder.mLayoutView.setVisibility(View.INVISIBLE);
            holder.mLayoutplng.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        public TextView mTitle,mContent, mView, mPolling;
        public LinearLayout mLayout, mLayoutView,mLayoutplng;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            mTitle = (TextView) v.findViewById(R.id.title);
            mContent = (TextView) v.findViewById(R.id.content);
            mView = (TextView) v.findViewById(R.id.txt_view);
            mLayout = (LinearLayout) v.findViewById(R.id.lyt_box);
            mLayoutView = (LinearLayout) v.findViewById(R.id.lyt_view);
            mLayoutplng = (LinearLayout) v.findViewById(R.id.lyt_plng);
            mPolling = (TextView) v.findViewById(R.id.txt_plng);

        }
    }
}
