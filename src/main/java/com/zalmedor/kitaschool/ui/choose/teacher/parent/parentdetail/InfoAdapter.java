/*
 * Shows a list of Item rows as coloured boxes on a detail screen. onBindViewHolder reads each
 * item's id to pick the box colour, whether the lyt_view area is visible, and what tapping
 * txt_view does: ids 1, 3 and 5 make it visible with an action, while 2 and 4 hide it. The actions
 * for ids 3 and 5 call back into the hosting ParentDetailActivity, so the Context passed in must
 * be that activity.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.util.DialogFactory;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {

    private List<Item> data;
    private Context ctx;

    public InfoAdapter(Context ctx, List<Item> data) {
        this.data = data;
        this.ctx = ctx;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mContent;
        public TextView mView;
        public LinearLayout mLayout;
        public LinearLayout mLayoutView;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mView = (TextView) itemView.findViewById(R.id.txt_view);
            mLayout = (LinearLayout) itemView.findViewById(R.id.lyt_box);
            mLayoutView = (LinearLayout) itemView.findViewById(R.id.lyt_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_teacher_parent_detail_info, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(InfoAdapter.ViewHolder holder, final int p) {
        final Integer id = data.get(p).getId();
        final String title = data.get(p).getTitle();
        final String content = data.get(p).getContent();

        holder.mTitle.setText(title);
        holder.mContent.setText(content);

        // The id is an Integer, so each comparison unboxes it and a null id would throw
        // NullPointerException. Ids outside 1 to 5 change neither colour nor visibility, so a
        // recycled row keeps what its last bind set.
        if (id == 1) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
            holder.mLayoutView.setVisibility(View.VISIBLE);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a dialog built from this row's title and content.
                    DialogFactory.createSimpleOkErrorDialog(ctx, title, content).show();
                }
            });
        } else if (id == 2) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.orange));
            // INVISIBLE keeps the area's space in the layout. A listener left on mView by an
            // earlier bind of this holder stays attached, but an invisible view receives no
            // touches.
            holder.mLayoutView.setVisibility(View.INVISIBLE);
        } else if (id == 3) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.pink));
            holder.mLayoutView.setVisibility(View.VISIBLE);
            // The cast throws ClassCastException if ctx is not a ParentDetailActivity.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ParentDetailActivity)ctx).clickUnread(v);
                }
            });
        } else if (id == 4) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.blue));
            holder.mLayoutView.setVisibility(View.INVISIBLE);
        }else if (id == 5) {
            holder.mLayout.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
            holder.mLayoutView.setVisibility(View.VISIBLE);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ParentDetailActivity)ctx).clickQuestioner();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per item in the list given to the constructor.
        return data.size();
    }

}
