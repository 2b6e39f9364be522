/*
 * Paged RecyclerView adapter for a message thread on a teacher detail screen. Messages are added
 * in batches through add and addAll. While the next page loads, addLoadingFooter appends an empty
 * placeholder, and removeLoadingFooter takes it away again. getItemViewType treats the last row as
 * a progress row only while isLoadingAdded is set. Messages whose login id matches the stored one
 * are drawn on the right without an avatar; the rest are drawn on the left with one.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.CommandDetail;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailCommandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommandDetail> commandDetails;
    private PreferencesHelper mPreferencesHelper;
    private Context context;
    /**
     * True from addLoadingFooter until removeLoadingFooter, clear or refreshEvents; it turns the
     * last row into the progress row.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, CommandDetail obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }


    public TeacherDetailCommandListAdapter(Context context) {
        this.context = context;
        commandDetails = new ArrayList<>();
    }

    public List<CommandDetail> getCommandDetails() {
        return commandDetails;
    }

    /**
     * Replaces the list reference without notifying the view, so the caller must call a notify
     * method; later add and remove calls then change the caller's list too.
     */
    public void setCommandDetails(List<CommandDetail> commandDetails) {
        this.commandDetails = commandDetails;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        View v1 = inflater.inflate(R.layout.row_choose_parent_command, parent, false);
        viewHolder = new commandVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the switch, so the footer placeholder is read too, though only ITEM rows
        // use it.
        final CommandDetail command = commandDetails.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final commandVH commandVH = (commandVH) holder;
                mPreferencesHelper = new PreferencesHelper(context);
                String namaOrangtua = command.getTitle_1();
                String name = command.getTitle_2();
                String command_ = command.getCommand();
                String date = command.getCreated_at();
                // Any title_2 containing "Wali" shows the homeroom teacher string instead of the
                // name. title_2 must be non-null, because contains is called on it.
                if (command.getTitle_2().contains("Wali")) {
                    commandVH.text_name.setText(context.getString(R.string.homeroom_teacher));
                } else {
                    commandVH.text_name.setText(Fin.firstCapitalString(command.getTitle_2()));
                }
                commandVH.text_ortu.setText(namaOrangtua);
                commandVH.mMessage.setText(command_);
                commandVH.mDate.setText(Fin.getDayTime(date));
                // With no photo, source picks the fallback drawable: 1 gives the parent image, 2
                // or 3 the teacher staff image, anything else the picker image. Fallbacks load at
                // 150 px and remote photos at 100 px, both cropped to a circle.
                if (command.getPhoto().isEmpty()) {
                    if (command.getSource() == 1) {
                        Picasso.with(context).load(R.drawable.parent_male)
                                .resize(150, 150)
                                .transform(new CircleTransform())
                                .into(((commandVH) holder).mPhoto);
                    } else if (command.getSource() == 2 || command.getSource() == 3) {
                        Picasso.with(context).load(R.drawable.teacher_staff_male)
                                .resize(150, 150)
                                .transform(new CircleTransform())
                                .into(((commandVH) holder).mPhoto);
                    } else {
                        Picasso.with(context).load(R.drawable.picker_male)
                                .resize(150, 150)
                                .transform(new CircleTransform())
                                .into(((commandVH) holder).mPhoto);
                    }
                } else {
                    Picasso.with(context).load(command.getPhoto())
                            .resize(100, 100)
                            .transform(new CircleTransform())
                            .into(((commandVH) holder).mPhoto);
                }
                setAnimation(holder.itemView, position);
                // String concatenation turns the stored login id into text before the comparison.
                // A stored 42 becomes "42" and matches a message whose apk_login_id is "42".
                // Matching messages get wide left padding, end gravity, the own-chat colour and no
                // avatar.
                if (("" + mPreferencesHelper.getApkLoginId()).equals(command.getApk_login_id())) {
                    commandVH.lyt_parent.setPadding(100, 10, 15, 10);
                    commandVH.lyt_parent.setGravity(Gravity.END);
                    commandVH.lyt_thread.setCardBackgroundColor(context.getResources().getColor(R.color.me_chat_bg));
                    commandVH.mPhoto.setVisibility(View.GONE);
                    commandVH.lyt_profile.setVisibility(View.GONE);
                    commandVH.border.setVisibility(View.GONE);
                } else {
                    // Both branches set padding, gravity, colour and visibility, so a recycled
                    // holder never keeps the other side's look.
                    commandVH.lyt_parent.setPadding(15, 10, 100, 10);
                    commandVH.lyt_parent.setGravity(Gravity.START);
                    commandVH.lyt_thread.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                    commandVH.mPhoto.setVisibility(View.VISIBLE);
                    commandVH.lyt_profile.setVisibility(View.VISIBLE);
                    commandVH.border.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past the highest one seen animate, so rows scrolled back into view stay
        // still. After rows 0 to 5 are bound, rebinding row 3 skips the animation, because 3 > 5
        // is false.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        // Allows a null list after setCommandDetails(null), though other methods still read the
        // list directly.
        return commandDetails == null ? 0 : commandDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With four rows and the footer flag set, position 3 is LOADING and positions 0 to 2 are
        // ITEM.
        return (position == commandDetails.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    protected class commandVH extends RecyclerView.ViewHolder {
        private TextView text_name;
        private TextView text_ortu;
        private TextView mMessage;
        private TextView mDate;
        private ImageView mPhoto;
        private LinearLayout lyt_profile;
        private LinearLayout lyt_parent;
        private CardView lyt_thread;
        private View border;

        public commandVH(View v) {
            super(v);
            text_name = v.findViewById(R.id.text_name);
            text_ortu = v.findViewById(R.id.text_ortu);
            mDate = (TextView) v.findViewById(R.id.text_time);
            mMessage = (TextView) v.findViewById(R.id.text_content);
            mPhoto = (ImageView) v.findViewById(R.id.image);
            lyt_profile = v.findViewById(R.id.lyt_profile);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            lyt_thread = v.findViewById(R.id.lyt_thread);
            border = v.findViewById(R.id.border);

        }
    }


    //    PAGINATION


    public void add(CommandDetail r) {
        commandDetails.add(r);
        // Notifies the new last index, so each added item animates in on its own.
        notifyItemInserted(commandDetails.size() - 1);
    }

    public void addAll(List<CommandDetail> commandDetails) {
        // Sends one insert notification per item rather than one range notification.
        for (CommandDetail command : commandDetails) {
            add(command);
        }
    }

    public void remove(CommandDetail r) {
        // indexOf matches by equals and takes the first match; an item not in the list changes
        // nothing.
        int position = commandDetails.indexOf(r);
        if (position > -1) {
            commandDetails.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets both counters first, so the next batch animates from the top and no row is taken
        // for the footer.
        lastPosition = -1;
        isLoadingAdded = false;
        // Removes from the front one item at a time, sending one removal notification each.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before adding, so the placeholder is bound as a progress row at once.
        isLoadingAdded = true;
        add(new CommandDetail());

    }

    /**
     * Removes the last item whatever it is, so call it only while the footer is present. On an
     * empty list, getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = commandDetails.size() - 1;
        CommandDetail item = getItem(position);

        if (item != null) {
            commandDetails.remove(position);
            notifyItemRemoved(position);
        }
    }

    public CommandDetail getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
        return commandDetails.get(position);
    }

    /**
     * Resets lastPosition and isLoadingAdded, so the reloaded rows animate again and none of them
     * is taken for the loading footer.
     */
    public void refreshEvents() {
        lastPosition = -1;
        isLoadingAdded = false;
        // Clears the list in place, so a list handed in through setCommandDetails is emptied too.
        // A single notifyDataSetChanged then redraws everything.
        commandDetails.clear();
        notifyDataSetChanged();
    }
}
