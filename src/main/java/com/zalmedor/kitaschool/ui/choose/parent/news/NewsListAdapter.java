/*
 * Backs the news RecyclerView with a list of NewsData rows, where an optional trailing placeholder
 * row acts as a loading footer. The isLoadingAdded flag makes getItemViewType report the last
 * position as LOADING. onCreateViewHolder then inflates a progress row for it, and
 * onBindViewHolder leaves it blank. The fragment calls addAll, addLoadingFooter and
 * removeLoadingFooter as pages arrive, and refreshEvents before reloading. Taps on a row's detail
 * button are passed to the registered OnItemClickListener.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news;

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

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True while the last element of newsData is the footer placeholder rather than real news.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position already animated. -1 means none, so the first bound row animates.
     */
    private int lastPosition = -1;

    private Context context;
    private List<NewsData> newsData;
    private OnItemClickListener mOnItemClickListener;

    public NewsListAdapter(Context context) {
        this.context = context;
        this.newsData = new ArrayList<>();
    }

    public List<NewsData> getNewsData() {
        return newsData;
    }

    public void setNewsData(List<NewsData> newsData) {
        this.newsData = newsData;
    }

    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * viewType comes from getItemViewType, which only yields ITEM or LOADING. Any other value
     * would leave the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                break;
        }

        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_parent_news, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the type switch, so for the footer this is the empty placeholder and goes
        // unused.
        final NewsData item = newsData.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final newsVH newsVH = (newsVH) holder;

                String eventName = item.getEventName();
                String startTime = item.getStartTime();
                String endTime = item.getEndTime();
                String detail = item.getNote();
                String datetime;

                // an all-day event (both times 00:00:00) shows the date only
                if(!startTime.equals("00:00:00") || !endTime.equals("00:00:00")) {
                    // When either time is set, the date is formatted with the start time and the
                    // end time is cut to HH:mm. For example, an end of 10:30:00 appears as "10:30"
                    // after the dash.
                    endTime = endTime.substring(0,5);
                    datetime = Fin.formatDate(item.getDate() + " " + item.getStartTime(), "dd MMM yyyy HH:mm") + " - " + endTime;
                } else {
                    datetime = Fin.formatDate(item.getDate() + " " + item.getStartTime(), "dd MMM yyyy");
                }

                newsVH.mTitle.setText(eventName);
                newsVH.mDate.setText(datetime);
                newsVH.mDetail.setText(detail);

                setAnimation(holder.itemView, position);

                // The listener field is read at click time, so a listener set after binding still
                // receives clicks. The position passed is the one captured when the row was bound.
                newsVH.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, item, position);
                        }
                    }
                });

                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // lastPosition only grows, so rows scrolled back into view do not replay the slide-in.
            // clear and refreshEvents reset it to -1.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return (newsData == null) ? 0 : newsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 11 elements and the footer flag set, position 10 is LOADING and positions
        // 0 to 9 are ITEM.
        return (position == newsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(NewsData r) {
        newsData.add(r);
        notifyItemInserted(newsData.size() - 1);
    }

    public void addAll(List<NewsData> moveResults) {
        for (NewsData result : moveResults) {
            add(result);
        }
    }

    public void remove(NewsData r) {
        // indexOf matches by equals, and only the first match is removed. An item not in the list
        // is ignored.
        int position = newsData.indexOf(r);
        if (position > -1) {
            newsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        lastPosition = -1;
        // Removes from the head one element at a time, issuing a removal notification for each.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before the placeholder is added, so the newly inserted last position
        // already reports LOADING.
        isLoadingAdded = true;
        add(new NewsData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the list is non-empty and ends with the footer, because it removes whatever
        // element is last.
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

    /**
     * Main list's content ViewHolder
     */
    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDate;
        private TextView mDetail;
        private ImageView mButtonDetail;
        public LinearLayout lyt_parent;

        public newsVH(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title);
            mDate = (TextView) view.findViewById(R.id.date);
            mDetail = (TextView) view.findViewById(R.id.detail);
            mButtonDetail = (ImageView) view.findViewById(R.id.bt_detail);
            this.lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, NewsData obj, int pos);
    }

    public void refreshEvents() {
        // Unlike clear, this drops every row at once and issues a single full change notification.
        newsData.clear();
        isLoadingAdded = false;
        lastPosition = -1;
        notifyDataSetChanged();
    }
}
