/*
 * Holds the news rows for NewsFragment in one list, where a placeholder NewsData appended at the
 * end stands for the loading footer while isLoadingAdded is true. getItemViewType returns LOADING
 * only for that last position and ITEM for every other one, and the create and bind methods pick
 * layout and binding from that type. The fragment appends each page with addAll, adds and removes
 * the footer around page loads, and empties the list with refreshEvents. A row's detail button
 * reports the tapped item through OnItemClickListener.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.NewsData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last list entry is the footer placeholder. getItemViewType depends on it.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    /**
     * Highest position already animated. Starting at -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private List<NewsData> newsData;

    public List<NewsData> getNewsData() {
        return newsData;
    }

    public void setNewsData(List<NewsData> newsData) {
        this.newsData = newsData;
    }

    public NewsListAdapter(Context context) {
        this.context = context;
        newsData = new ArrayList<>();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A type other than ITEM or LOADING leaves the holder null.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View loadingView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(loadingView);
                break;
        }

        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_teacher_news, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The item is read before the type switch, so the footer's empty NewsData is fetched as
        // well, but only ITEM rows use its fields.
        final NewsData newsData = this.newsData.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final newsVH newsVH = (newsVH) holder;
                String mTitle = newsData.getEventName();
                String mStartTime = newsData.getStartTime();
                String mEndTime = newsData.getEndTime();
                String mDetail = newsData.getNote();
                // When both times are "00:00:00" only the date is shown. Otherwise the date and
                // start time are formatted and the end time's HH:mm is appended, so an end of
                // "10:30:00" adds " - 10:30".
                String mDateTime = (mStartTime.equals("00:00:00") && mEndTime.equals("00:00:00"))
                        ? Fin.formatDate(newsData.getDate() + " " + newsData.getStartTime(), "dd MMM yyyy")
                        : Fin.formatDate(newsData.getDate() + " " + newsData.getStartTime(), "dd MMM yyyy HH:mm") + " - " + mEndTime.substring(0, 5);
                newsVH.mTitle.setText(mTitle);
                newsVH.mDate.setText(mDateTime);
                newsVH.mDetail.setText(mDetail);
                setAnimation(holder.itemView, position);
                // Set on every bind because holders are reused. The listener captures this bind's
                // item and position.
                newsVH.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, newsData, position);
                        }
                    }
                });
                break;
            case LOADING:
                break;
        }
    }

    /**
     * Animates a row only when its position is beyond every one already animated, so scrolling
     * back up does not replay the slide-in.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return newsData == null ? 0 : newsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 real rows plus the footer, the size is 11 and only position 10 is LOADING.
        return (position == newsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Each element is notified one at a time, so addAll produces one insert notification per item.
     */
    public void add(NewsData mc) {
        newsData.add(mc);
        notifyItemInserted(newsData.size() - 1);
    }

    public void addAll(List<NewsData> mcList) {
        for (NewsData mc : mcList) {
            add(mc);
        }
    }

    /**
     * Removes the first entry that List.indexOf matches, and does nothing when there is no match.
     */
    public void remove(NewsData newsData) {
        int position = this.newsData.indexOf(newsData);
        if (position > -1) {
            this.newsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes rows from the front one at a time so that each removal is notified. It also resets
     * the animation marker and the footer flag.
     */
    public void clear() {
        lastPosition = -1;
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Appends an empty NewsData as the footer row. The flag is set first so that getItemViewType
     * types the new last position as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new NewsData());
    }

    /**
     * Removes whatever entry is last, relying on addLoadingFooter having appended the placeholder
     * there. The flag is cleared first so the new last row is typed ITEM again.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = newsData.size() - 1;
        NewsData result = getItem(position);

        if (result != null) {
            newsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public NewsData getItem(int position) {
        return newsData.get(position);
    }

    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDate;
        private TextView mDetail;
        private ImageView mButtonDetail;
        public LinearLayout lyt_parent;

        public newsVH(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            mDate = v.findViewById(R.id.date);
            mDetail = v.findViewById(R.id.detail);
            mButtonDetail = v.findViewById(R.id.bt_detail);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empties the list in one step and signals a full data change, unlike clear, which notifies
     * each removal. NewsFragment.refreshData calls it before reloading page 1.
     */
    public void refreshEvents() {
        lastPosition = -1;
        newsData.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, NewsData obj, int pos);
    }

}
