/*
 * Shows a chat-style list of CommandDetail entries in a RecyclerView, with an optional loading row
 * at the end for paged loading. The entries live in commandDetails: add, addAll, remove and clear
 * change the list one item at a time and send matching item-level notifications, while
 * refreshEvents empties it in one step. onCreateViewHolder picks a layout from getItemViewType.
 * onBindViewHolder fills a commandVH with names, text, time and a photo, then places the bubble on
 * the right when the entry's apk_login_id equals the login id stored in PreferencesHelper, and on
 * the left otherwise. addLoadingFooter must come before removeLoadingFooter, since the footer is a
 * blank entry appended last.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ParentDetailCommandListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while a blank footer entry sits at the end of commandDetails, so getItemViewType
     * reports the last position as LOADING.
     */
    private boolean isLoadingAdded = false;
    private OnItemClickListener mOnItemClickListener;
    private List<CommandDetail> commandDetails;
    private Context context;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 is the first to animate.
     */
    private int lastPosition = -1;

    public ParentDetailCommandListAdapter(Context context) {
        this.context = context;
        commandDetails = new ArrayList<>();
    }
    public List<CommandDetail> getCommandDetails() {
        return commandDetails;
    }

    /**
     * Replaces the list reference without any notify call, so the caller must refresh the
     * RecyclerView itself; later add and remove calls then change the caller's list.
     */
    public void setCommandDetails(List<CommandDetail> commandDetails) {
        this.commandDetails = commandDetails;
    }


    public void setOnItemClickListener(final ParentDetailCommandListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, CommandDetail command , int position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING.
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
        View v1 = inflater.inflate(R.layout.row_choose_teacher_parent_detail_chat, parent, false);
        viewHolder = new commandVH(v1);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched for every position, including the loading footer, but its fields
        // are read only in the ITEM branch.
        CommandDetail Command = commandDetails.get(position);

            switch (getItemViewType(position)) {
                case ITEM:
                    final commandVH CommandVH = (commandVH) holder;
                    String data_title = Command.getTitle_1() + " @ " + Command.getTitle_2();
                    String commandr = Command.getCommand();
                    String create_at = Command.getCreated_at();
                    Log.d("data title",Command.getTitle_2());
                    // Entries whose second title contains "Wali" show the localized
                    // homeroom_teacher string instead of the title itself.
                    if (Command.getTitle_2().contains("Wali")) {
                        CommandVH.text_name.setText(context.getString(R.string.homeroom_teacher));
                    } else {
                        CommandVH.text_name.setText(Fin.firstCapitalString(Command.getTitle_2()));
                    }
                    CommandVH.text_ortu.setText(Fin.firstCapitalString(Command.getTitle_1()));
                    CommandVH.text_content.setText(commandr);
                    CommandVH.text_time.setText(Fin.getDayTime(create_at));
                    // With no photo, a bundled image is chosen by source: 1 gives parent_male, 2
                    // or 3 give teacher_staff_male, and any other value gives picker_male. Bundled
                    // images are resized to 150x150 and remote photos to 100x100, and both go
                    // through CircleTransform.
                    if (Command.getPhoto().isEmpty()) {
                        if (Command.getSource() == 1) {
                            Picasso.with(context).
                                    load(R.drawable.parent_male).
                                    resize(150, 150).
                                    transform(new CircleTransform()).
                                    into(CommandVH.mPhoto);
                        } else if (Command.getSource() == 2 || Command.getSource() == 3) {
                            Picasso.with(context).
                                    load(R.drawable.teacher_staff_male).
                                    resize(150, 150).
                                    transform(new CircleTransform()).
                                    into(CommandVH.mPhoto);
                        } else {
                            Picasso.with(context).
                                    load(R.drawable.picker_male).
                                    resize(150, 150).
                                    transform(new CircleTransform()).
                                    into(CommandVH.mPhoto);
                        }
                    } else {
                        Picasso.with(context)
                                .load(Command.getPhoto())
                                .resize(100, 100)
                                .transform(new CircleTransform())
                                .into(CommandVH.mPhoto);
                    }
                    setAnimation(holder.itemView, position);
                    // The stored login id is an int, while the entry's id is compared as a string,
                    // so the int is turned into text first; for example, a stored 42 matches an
                    // apk_login_id of "42".
                    PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getApplicationContext());
                    int mPhotoApkLoginId =  mPreferencesHelper.getApkLoginId();
                    if ((mPhotoApkLoginId+"").equals(Command.getApk_login_id())){
                        // Own messages get wide left padding, which pushes the bubble to the end,
                        // use the me_chat_bg colour and hide the avatar, profile block and border.
                        CommandVH.lyt_parent.setPadding(100,10,15,10);
                        CommandVH.lyt_parent.setGravity(Gravity.END);
                        CommandVH.lyt_thread.setCardBackgroundColor(context.getResources().getColor(R.color.me_chat_bg));
                        CommandVH.mPhoto.setVisibility(View.GONE);
                        CommandVH.lyt_profile.setVisibility(View.GONE);
                        CommandVH.border.setVisibility(View.GONE);
                    } else {
                        // Other messages get the mirrored padding, a white card and a visible
                        // avatar. Every property set in one branch is reset in the other because
                        // holders are recycled between rows.
                        CommandVH.lyt_parent.setPadding(15,10,100,10);
                        CommandVH.lyt_parent.setGravity(Gravity.START);
                        CommandVH.lyt_thread.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        CommandVH.mPhoto.setVisibility(View.VISIBLE);
                        CommandVH.lyt_profile.setVisibility(View.VISIBLE);
                        CommandVH.border.setVisibility(View.VISIBLE);
                    }

                    break;

                case LOADING:
                    break;
            }

    }
    /**
     * Each position animates only when it goes past the furthest position seen so far, so
     * scrolling back does not replay the animation. clear() and refreshEvents() reset lastPosition.
     */
    private void setAnimation(View itemView, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return commandDetails == null ? 0 : commandDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while isLoadingAdded is true; for
        // example, with 5 entries including the footer, position 4 is LOADING and positions 0 to 3
        // are ITEM.
        return (position == commandDetails.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers -------------------------------------------------------------------------------------
   _________________________________________________________________________________________________
    */

    public void add(CommandDetail c) {
        commandDetails.add(c);
        // Notifies with the new last index, so the appended row is inserted without rebinding
        // earlier rows.
        notifyItemInserted(commandDetails.size() - 1);
    }

    public void addAll(List<CommandDetail> clients) {
        // Each entry is added and notified singly, so n entries fire n insert notifications.
        for (CommandDetail client : clients) {
            add(client);
        }
    }

    public void remove(CommandDetail city) {
        // indexOf uses CommandDetail equality: with duplicates only the first match is removed,
        // and an absent entry changes nothing.
        int position = commandDetails.indexOf(city);
        if (position > -1) {
            commandDetails.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        lastPosition = -1;
        isLoadingAdded = false;
        // Removes from the front one entry at a time, each with its own removal notification,
        // until getItemCount reports zero.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // isLoadingAdded is set before the blank entry is appended, so getItemViewType already
        // reports it as LOADING when it is bound.
        add(new CommandDetail());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Takes whatever entry is last, assuming it is still the footer added by addLoadingFooter.
        int position = commandDetails.size() - 1;
        CommandDetail item = getItem(position);

        // Nothing is removed if the last slot holds null.
        if (item != null) {
            commandDetails.remove(position);
            notifyItemRemoved(position);
        }
    }

    public CommandDetail getItem(int position) {
        return commandDetails.get(position);
    }

    /**
     * Main list's content ViewHolder
     */
    protected class commandVH extends RecyclerView.ViewHolder  {
        private TextView text_name;
        private TextView text_ortu;
        private TextView text_content;
        private TextView text_time;
        private ImageView mPhoto;
        private LinearLayout lyt_parent;
        private LinearLayout lyt_profile;
        private CardView lyt_thread;
        private View border;

        public commandVH(View view) {
            super(view);
            // The row's views are looked up once per inflated holder, so binding reuses these
            // references.
            text_name = (TextView) view.findViewById(R.id.text_name);
            text_ortu = (TextView) view.findViewById(R.id.text_ortu);
            text_content = (TextView) view.findViewById(R.id.text_content);
            text_time = (TextView) view.findViewById(R.id.text_time);
            mPhoto = (ImageView) view.findViewById(R.id.image);
            lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
            lyt_profile = (LinearLayout) view.findViewById(R.id.lyt_profile);
            lyt_thread = (CardView) view.findViewById(R.id.lyt_thread);
            border = (View) view.findViewById(R.id.border);
        }

    }

    /**
     * Holder for the item_progress row; onBindViewHolder binds nothing to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Unlike clear(), this empties the list in one step with a full refresh. Like clear(), it
     * resets isLoadingAdded.
     */
    public void refreshEvents() {
        lastPosition = -1;
        isLoadingAdded = false;
        commandDetails.clear();
        notifyDataSetChanged();
    }
}
