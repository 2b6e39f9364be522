/*
 * Adapts a list of RincianAbsensiData records into RecyclerView rows, with an optional
 * loading-footer row at the end for paging. The list is shared state. add, addAll and remove
 * change it in place and fire matching notify calls, while addLoadingFooter appends a blank record
 * and sets isLoadingAdded so getItemViewType reports the last position as LOADING.
 * onBindViewHolder fills a record row with its formatted date and replaces null fields on the
 * record with defaults. It then picks a status text and icon from the first matching flag in a
 * fixed priority order, and forwards detail-button taps to the listener set through
 * setOnItemClickListener. Only the last position is treated as the footer, so the footer has to be
 * removed before the next page is appended.
 */
package com.zalmedor.kitaschool.ui.choose.parent.rincian_absensi;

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
import com.zalmedor.kitaschool.data.model.RincianAbsensiData;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

public class RincianAbsensiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. Every helper changes it in place, and setRincianAbsensiList stores the
     * caller's list reference directly.
     */
    private List<RincianAbsensiData> rincianAbsensiList;
    private Context context;

    /**
     * View type constants: ITEM marks record rows and LOADING marks the footer row.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    /**
     * True while the last list entry is the placeholder footer; read by getItemViewType.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position already animated. The value -1 means none yet, so position 0 animates on
     * its first bind.
     */
    private int lastPosition = -1;

    /**
     * Holder for a record row, caching the views found by id in row_choose_parent_rincian_absen.
     */
    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDate, mDetail;
        private ImageView mButtonDetail, image;
        public LinearLayout lyt_parent;

        public newsVH(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mDetail = (TextView) itemView.findViewById(R.id.detail);
            mButtonDetail = (ImageView) itemView.findViewById(R.id.bt_detail);
            image = (ImageView) itemView.findViewById(R.id.image);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Holder for the footer row inflated from item_progress; it binds nothing.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public RincianAbsensiAdapter(Context context) {
        this.context = context;
        rincianAbsensiList = new ArrayList<>();
    }

    public List<RincianAbsensiData> getRincianAbsensiList() {
        return rincianAbsensiList;
    }

    /**
     * Swaps the list reference without any notify call, so this method does not refresh rows
     * already on screen.
     */
    public void setRincianAbsensiList(List<RincianAbsensiData> rincianAbsensiData) {
        rincianAbsensiList = rincianAbsensiData;
    }

    /**
     * Callback for taps on a row's detail button. It receives the tapped view, the record, and the
     * position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RincianAbsensiData dataAgenda, int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING; getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_parent_rincian_absen, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The record is read before the view type is checked, so footer binds also fetch the blank
        // record added by addLoadingFooter, but they skip the ITEM branch.
        final RincianAbsensiData absensi = rincianAbsensiList.get(position);
        if (getItemViewType(position) == ITEM) {
            final newsVH newsVH = (newsVH) holder;
            String Message = absensi.getDesc();
            String Date = Fin.toDateString(absensi.getDate());
            // mTitle shows the formatted date and mDate the description. Every branch of the
            // status chain below then overwrites mDate's text.
            newsVH.mTitle.setText(Date);
            newsVH.mDate.setText(Message);
            newsVH.image.setImageResource(R.drawable.ic_cross_red);
            newsVH.mDetail.setText("Rp. ");
            setAnimation(holder.itemView, position);
            // The listener captures absensi and position from this bind. Each rebind replaces it,
            // so a recycled holder reports its current record.
            newsVH.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, absensi, position);
                    }
                }
            });

            // Null fields are replaced on the record object itself, so the defaults persist in the
            // list and the string comparisons below never see null. Count flags default to "0" and
            // text fields to "-".
            if (absensi.getStudent_id() == null) {
                absensi.setStudent_id("0");
            }
            if (absensi.getHome_early() == null) {
                absensi.setHome_early("0");
            }
            if (absensi.getApproval() == null) {
                absensi.setApproval("0");
            }
            if (absensi.getEvent() == null) {
                absensi.setEvent("0");
            }
            if (absensi.getPresent() == null) {
                absensi.setPresent("0");
            }
            if (absensi.getSick() == null) {
                absensi.setSick("0");
            }
            if (absensi.getPermit() == null) {
                absensi.setPermit("0");
            }
            if (absensi.getAlpha() == null) {
                absensi.setAlpha("0");
            }
            if (absensi.getPermit_late() == null) {
                absensi.setPermit_late("0");
            }
            if (absensi.getPermit_home_early() == null) {
                absensi.setPermit_home_early("0");
            }
            if (absensi.getDesc() == null) {
                absensi.setDesc("-");
            }
            if (absensi.getClock_in() == null) {
                absensi.setClock_in("-");
            }
            if (absensi.getClock_out() == null) {
                absensi.setClock_out("-");
            }
            // Scan times default to an empty string rather than "-" because the branches below
            // test for emptiness to choose the no-scan texts.
            if (absensi.getScan_in() == null) {
                absensi.setScan_in("");
            }
            if (absensi.getScan_out() == null) {
                absensi.setScan_out("");
            }
            if (absensi.getHoliday() == null) {
                absensi.setHoliday("0");
            }
            if (absensi.getLate() == null) {
                absensi.setLate("0");
            }
            if (absensi.getDate() == null) {
                absensi.setDate("-");
            }
            if (absensi.getClass_name() == null) {
                absensi.setClass_name("-");
            }

            // The first matching condition wins. A flag counts as set whenever its string is
            // anything but "0". Example: permit, sick, alpha, holiday, permit_late,
            // permit_home_early and home_early are all "0", late is "1", scan_in is "07:20" and
            // scan_out is "". That record falls through to the late branch and shows "07:20 ("
            // plus the late string plus ") - " plus the no_scan_out string.
            if (!absensi.getPermit().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.leave));
                newsVH.image.setImageResource(R.drawable.ic_nav_leave);
            } else if (!absensi.getSick().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.sick));
                newsVH.image.setImageResource(R.drawable.ic_nav_leave);
            } else if (!absensi.getAlpha().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.absent));
                newsVH.image.setImageResource(R.drawable.ic_cross_red);
            } else if (!absensi.getHoliday().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.holiday));
                newsVH.image.setImageResource(R.drawable.ic_nav_leave);
            } else if (!absensi.getPermit_late().equals("0") && !absensi.getPermit_home_early().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.permit_late)+" & "+context.getString(R.string.permit_home_early));
                newsVH.image.setImageResource(R.drawable.ic_clock);
            }else if (!absensi.getPermit_late().equals("0") && !absensi.getHome_early().equals("0")) {
                newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.permit_late)+")"+" - "+absensi.getScan_out()+" ("+context.getString(R.string.home_early)+")");
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getPermit_home_early().equals("0") && !absensi.getLate().equals("0")) {
                newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.late)+")"+" - "+absensi.getScan_out()+" ("+context.getString(R.string.permit_home_early)+")");
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getPermit_late().equals("0")) {
                if (absensi.getScan_out().isEmpty()) {
                    newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.permit_late)+")"+" - "+context.getString(R.string.no_scan_out));
                } else {
                    newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.permit_late)+")"+" - "+absensi.getScan_out());
                }
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getPermit_home_early().equals("0")) {
                if (absensi.getScan_in().isEmpty()) {
                    newsVH.mDate.setText(context.getString(R.string.no_scan_in)+" - "+absensi.getScan_out()+" ("+context.getString(R.string.permit_home_early)+")");
                } else {
                    newsVH.mDate.setText(absensi.getScan_in()+" - "+absensi.getScan_out()+" ("+context.getString(R.string.permit_home_early)+")");
                }
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getLate().equals("0") && !absensi.getHome_early().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.late)+" & "+context.getString(R.string.home_early));
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getLate().equals("0")) {
                if (absensi.getScan_out().isEmpty()) {
                    newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.late)+")"+" - "+context.getString(R.string.no_scan_out));
                } else {
                    newsVH.mDate.setText(absensi.getScan_in()+" ("+context.getString(R.string.late)+")"+" - "+absensi.getScan_out());
                }
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getHome_early().equals("0")) {
                if (absensi.getScan_in().isEmpty()) {
                    newsVH.mDate.setText(context.getString(R.string.no_scan_in)+" - "+absensi.getScan_out()+" ("+context.getString(R.string.home_early)+")");
                } else {
                    newsVH.mDate.setText(absensi.getScan_in()+" - "+absensi.getScan_out()+" ("+context.getString(R.string.home_early)+")");
                }
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (absensi.getScan_in().equals("") && !absensi.getScan_out().equals("")) {
                newsVH.mDate.setText(context.getString(R.string.no_scan_in)+" - "+absensi.getScan_out());
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (absensi.getScan_out().equals("") && !absensi.getScan_in().equals("")) {
                newsVH.mDate.setText(absensi.getScan_in()+" - "+context.getString(R.string.no_scan_out));
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getScan_out().equals("") && !absensi.getScan_in().equals("")) {
                newsVH.mDate.setText(absensi.getScan_in()+" - "+absensi.getScan_out());
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (!absensi.getPresent().equals("0")) {
                newsVH.mDate.setText(context.getString(R.string.present));
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else if (absensi.getScan_in().equals("") && absensi.getScan_out().equals("")) {
                newsVH.mDate.setText(context.getString(R.string.no_scan_in)+" & "+context.getString(R.string.no_scan_out));
                newsVH.image.setImageResource(R.drawable.ic_clock);
            } else {
                newsVH.mDate.setText("-");
                newsVH.image.setImageResource(R.drawable.ic_cross_red);
            }
        }
    }

    /**
     * Animates only rows at positions beyond every row animated earlier, so scrolling back up does
     * not replay the slide-in. clear and refreshEvents reset lastPosition so a new list animates
     * again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible through setRincianAbsensiList, counts as empty.
        return rincianAbsensiList == null ? 0 : rincianAbsensiList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer, and only while isLoadingAdded is true. With five
        // entries including the footer, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == rincianAbsensiList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */
    public void add(RincianAbsensiData r) {
        // Appends the record and notifies a single insertion at the new last index.
        rincianAbsensiList.add(r);
        notifyItemInserted(rincianAbsensiList.size() - 1);
    }

    public void addAll(List<RincianAbsensiData> absensiList) {
        // Notifies one insertion per element rather than a single range.
        for (RincianAbsensiData absensi : absensiList)
            add(absensi);
    }

    public void remove(RincianAbsensiData r) {
        // indexOf matches by equals; a record not in the list leaves it unchanged and sends no
        // notification.
        int position = rincianAbsensiList.indexOf(r);
        if (position > -1) {
            rincianAbsensiList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets animation and footer state, then removes entries one at a time from the front,
        // each with its own removal notification.
        lastPosition = -1;
        isLoadingAdded = false;
        while (getItemCount() > 0)
            remove(getItem(0));
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    /**
     * The footer is a blank record occupying a real list slot, so getItemCount includes it.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RincianAbsensiData());
    }

    public void removeLoadingFooter() {
        // Call this only while the footer is present, because it removes whatever entry is last.
        // On an empty list the getItem(-1) call throws IndexOutOfBoundsException.
        isLoadingAdded = false;
        int position = rincianAbsensiList.size() - 1;
        if (getItem(position) != null) {
            rincianAbsensiList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public RincianAbsensiData getItem(int pos) {
        return rincianAbsensiList.get(pos);
    }

    /**
     * Unlike clear, this empties the list in one step and sends a single full-data change
     * notification.
     */
    public void refreshEvents() {
        lastPosition = -1;
        rincianAbsensiList.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }
}
