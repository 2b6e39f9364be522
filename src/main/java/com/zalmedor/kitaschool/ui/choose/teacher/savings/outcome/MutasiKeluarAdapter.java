/*
 * Backs a RecyclerView of per-student savings rows, each showing a balance, a debit amount and a
 * note, with name search, a paging footer and a dialog for entering a debit. Callers fill
 * outcomeList through add or addAll, and addAll also points mFilteredList at that same list, so
 * nothing is shown before that first call. Binding reads mFilteredList, while add, remove and
 * getItem index outcomeList, so the two must be the same reference whenever those positions are
 * used. The filter swaps mFilteredList for a match list and back, and getItemViewType checks that
 * identity to decide whether the footer shows. Confirming the dialog writes the amount and note
 * into the bound MutationData and then calls the registered listener.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.outcome;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.MutationData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MutasiKeluarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Master list; every mutating method works on this list and fires notifications with its
     * indexes.
     */
    private List<MutationData> outcomeList;
    /**
     * List the RecyclerView displays; null until addAll or clear sets it, and afterwards either
     * outcomeList itself or a list built by the filter.
     */
    private List<MutationData> mFilteredList;
    private Context context;

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Set while a placeholder footer item is the last element of outcomeList.
     */
    private boolean isLoadingAdded = false;

    /**
     * Highest position animated so far; -1 means none, so position 0 animates on the first bind.
     */
    private int lastPosition = -1;

    /**
     * Optional callback run when a row's dialog is confirmed; while it is null, confirming the
     * dialog changes nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    @Override
    public Filter getFilter() {
        // The copy is taken when getFilter is called, so items added between this call and the
        // background filtering are not searched.
        final List<MutationData> snapshot = new ArrayList<>(outcomeList);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<MutationData> result;

                if (charString.isEmpty()) {
                    // An empty query hands back outcomeList itself rather than a copy, which
                    // restores the identity getItemViewType needs before it can show the loading
                    // footer.
                    result = outcomeList;
                } else {

                    List<MutationData> filteredList = new ArrayList<>();

                    for (MutationData item : snapshot) {

                        // Student name and query are both lowercased before the contains check.
                        if (item.getStudent_name().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list wholesale, so a full rebind follows instead of
                // per-item animations.
                mFilteredList = (ArrayList<MutationData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public MutasiKeluarAdapter(Context context) {
        this.context = context;
        this.outcomeList = new ArrayList<>();
    }

    public List<MutationData> getOutcomeList() {
        return outcomeList;
    }

    public void setOutcomeList(List<MutationData> outcomeList) {
        this.outcomeList = outcomeList;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null for any type other than ITEM or LOADING, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(viewGroup, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, viewGroup, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.row_choose_teacher_saving_outcome, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The item is read before the type check, so the footer's empty placeholder is fetched too
        // but never used.
        final MutationData item = mFilteredList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:

                final newsVH vh = (newsVH) holder;
                String student_name = item.getStudent_name();

                vh.mTitle.setText(student_name);
                vh.desc.setText(item.getDesc());

                // A missing or unparsable balance falls back to 0 and shows as "Rp " followed by
                // the formatted zero.
                Integer balance_out = 0;
                if (item.getBalance_out() != null) {
                    try {
                        balance_out = Integer.parseInt(item.getBalance_out());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The sign goes in front of the prefix; for example, "-1500" shows as "- Rp "
                // followed by the formatted 1500, and "1500" as "Rp " followed by the same.
                if(balance_out<0){
                    vh.mDetail.setText("- Rp " + Fin.getIndonesianCurrency(String.valueOf(Math.abs(balance_out))));
                }else{
                    vh.mDetail.setText("Rp " + Fin.getIndonesianCurrency(String.valueOf(Math.abs(balance_out))));
                }

                setAnimation(holder.itemView, position);

                // Cancels any load still pending from this holder's earlier item, so a late image
                // can't land on a recycled row.
                Picasso.with(context).cancelRequest(vh.image);
                // A null or empty photo falls back to a drawable picked by gender: "1" gives the
                // male one, and any other value the female one.
                if (item.getPhoto() == null) {
                    if (item.getGender().equals("1")) {
                        vh.image.setImageResource(R.drawable.student_male);
                    } else {
                        vh.image.setImageResource(R.drawable.student_female);
                    }
                } else if (item.getPhoto().isEmpty()) {
                    if (item.getGender().equals("1")) {
                        vh.image.setImageResource(R.drawable.student_male);
                    } else {
                        vh.image.setImageResource(R.drawable.student_female);
                    }
                } else {
                    Picasso.with(context)
                            .load("http://school-portal.example/assets/images/student/110/" + item.getPhoto())
                            .resize(100, 100)
                            .transform(new CircleTransform())
                            .into(vh.image);
                }

                // Only a positive debit is shown; null, zero or negative values blank the field so
                // a recycled row keeps no old text.
                if (item.getKredit() != null) {
                    if (item.getKredit() > 0) {
                        vh.mKredit.setText(" - Rp " + Fin.getIndonesianCurrency(item.getKredit().toString()));
                    } else {
                        vh.mKredit.setText("");
                    }
                } else {
                    vh.mKredit.setText("");
                }

                // A new dialog view is inflated on every bind and shared by both click handlers
                // below, so the dialog keeps whatever was typed into it until the row is bound
                // again.
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_mutasi_masuk, null);
                final EditText totalEdit = (EditText) view.findViewById(R.id.edit_total);
                final TextInputEditText notesEdit = (TextInputEditText) view.findViewById(R.id.input_notes);
                final TextView mTxtCountMessage = (TextView) view.findViewById(R.id.txt_count_message);

                totalEdit.addTextChangedListener(new TextWatcher() {
                    // Last formatted string; text equal to it is skipped.
                    private String current = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().equals(current)) {
                            // Detached while the text is rewritten, otherwise setText would call
                            // this watcher again without end.
                            totalEdit.removeTextChangedListener(this);

                            Locale local = new Locale("id", "id");
                            // Strips the characters R, p, comma, period and whitespace, leaving
                            // bare digits for parsing.
                            String replaceable = String.format("[Rp,.\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local));
                            String cleanString = s.toString().replaceAll(replaceable, "");

                            double parsed;
                            try {
                                parsed = Double.parseDouble(cleanString);
                            } catch (NumberFormatException e) {
                                // Empty or non-numeric input formats as zero.
                                parsed = 0.00;
                            }

                            NumberFormat formatter = NumberFormat.getCurrencyInstance(local);
                            formatter.setMaximumFractionDigits(0);
                            formatter.setParseIntegerOnly(true);
                            String formatted = formatter.format(parsed);

                            // With the Indonesian locale's dot grouping, typing 12000 gives a
                            // currency string; after removing R, p and spaces the field shows
                            // 12.000.
                            String cleanString2 = formatted.replaceAll(String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local)), "");

                            current = formatted;
                            totalEdit.setText(cleanString2);
                            // Moves the cursor to the end, since setText would otherwise leave it
                            // at the start.
                            totalEdit.setSelection(cleanString2.length());

                            totalEdit.addTextChangedListener(this);
                        }
                    }
                });

                notesEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the current note length on every change.
                        mTxtCountMessage.setText("" + notesEdit.getText().length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                final Button mBtn100 = (Button) view.findViewById(R.id.btn_100);
                final Button mBtn50 = (Button) view.findViewById(R.id.btn_50);
                final Button mBtn20 = (Button) view.findViewById(R.id.btn_20);
                final Button mBtn10 = (Button) view.findViewById(R.id.btn_10);
                final Button mBtn5 = (Button) view.findViewById(R.id.btn_5);
                final Button mBtn2 = (Button) view.findViewById(R.id.btn_2);
                final Button mBtn1 = (Button) view.findViewById(R.id.btn_1);
                final Button mBtn05 = (Button) view.findViewById(R.id.btn_05);

                // Each preset writes raw digits; the amount watcher then regroups them, so 100000
                // shows as 100.000.
                View.OnClickListener multipleTextButtons = new View.OnClickListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_100:
                                totalEdit.setText("100000");
                                break;
                            case R.id.btn_50:
                                totalEdit.setText("50000");
                                break;
                            case R.id.btn_20:
                                totalEdit.setText("20000");
                                break;
                            case R.id.btn_10:
                                totalEdit.setText("10000");
                                break;
                            case R.id.btn_5:
                                totalEdit.setText("5000");
                                break;
                            case R.id.btn_2:
                                totalEdit.setText("2000");
                                break;
                            case R.id.btn_1:
                                totalEdit.setText("1000");
                                break;
                            case R.id.btn_05:
                                totalEdit.setText("500");
                                break;
                            default:
                                break;
                        }
                    }
                };

                mBtn100.setOnClickListener(multipleTextButtons);
                mBtn50.setOnClickListener(multipleTextButtons);
                mBtn20.setOnClickListener(multipleTextButtons);
                mBtn10.setOnClickListener(multipleTextButtons);
                mBtn5.setOnClickListener(multipleTextButtons);
                mBtn2.setOnClickListener(multipleTextButtons);
                mBtn1.setOnClickListener(multipleTextButtons);
                mBtn05.setOnClickListener(multipleTextButtons);
                // The detail icon and the row click (below) open the same dialog with the same
                // positive handler.
                vh.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view1) {

                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.mutation_out))
                                .customView(view, true)
                                .positiveText("OK")
                                .negativeText(context.getString(R.string.cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (mOnItemClickListener != null) {
                                            try {
                                                // Removing the grouping dots undoes the watcher's
                                                // format, so "12.000" parses as 12000; empty text or
                                                // a value above Integer.MAX_VALUE throws and lands
                                                // in the catch.
                                                Integer kredit = Integer.parseInt(totalEdit.getText().toString().replace(".", ""));

                                                if (kredit > 0) {
                                                    vh.mKredit.setText(" - Rp " + Fin.getIndonesianCurrency(kredit.toString()));
                                                } else {
                                                    vh.mKredit.setText("");
                                                }

                                                vh.desc.setText(notesEdit.getText().toString());
                                                // Stores the entered amount and notes on the item
                                                // this row was bound to.
                                                item.setKredit(kredit);
                                                item.setDesc(notesEdit.getText().toString());
                                            }
                                            catch (Exception e) {
                                                // On a parse failure the row and the item keep their
                                                // old values.
                                                Toast.makeText(context.getApplicationContext(), "Value is not valid", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            // Runs even after a parse failure, passing the item
                                            // and the position captured at bind time, not one read
                                            // again on click.
                                            mOnItemClickListener.onItemClick(view1, item, position);
                                        }
                                    }
                                })
                                .show();
                    }
                });

                // Same dialog and handler as the detail icon, so a change to one must be copied to
                // the other.
                vh.lyt_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view1) {
                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.mutation_out))
                                .customView(view, true)
                                .positiveText("OK")
                                .negativeText(context.getString(R.string.cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (mOnItemClickListener != null) {
                                            try {
                                                Integer kredit = Integer.parseInt(totalEdit.getText().toString().replace(".", ""));

                                                if (kredit > 0) {
                                                    vh.mKredit.setText(" - Rp " + Fin.getIndonesianCurrency(kredit.toString()));
                                                } else {
                                                    vh.mKredit.setText("");
                                                }

                                                vh.desc.setText(notesEdit.getText().toString());
                                                item.setKredit(kredit);
                                                item.setDesc(notesEdit.getText().toString());
                                            }
                                            catch (Exception e) {
                                                Toast.makeText(context.getApplicationContext(), "Value is not valid", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            mOnItemClickListener.onItemClick(view1, item, position);
                                        }
                                    }
                                })
                                .show();
                    }
                });


                break;
            case LOADING:
                break;
        }
    }

    /**
     * Because lastPosition only grows, rows animate when first scrolled into view but not when
     * scrolling back; clear and refreshEvents reset it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Zero while mFilteredList is still null, before the first addAll or clear.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer shows only when the list is unfiltered; during a search the last match binds
        // as a normal row.
        return (position == mFilteredList.size() - 1 && isLoadingAdded && mFilteredList == outcomeList) ? LOADING : ITEM;
    }

    /**
     * Receives the clicked view, the updated item and its bind-time position after the dialog is
     * confirmed.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MutationData model, int position);
    }

    /**
     * Holds the views of one data row; the text views and the detail icon are filled and wired in
     * onBindViewHolder.
     */
    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle, mDetail, desc, mKredit;
        private ImageView mButtonDetail, image;
        public LinearLayout lyt_parent;

        public newsVH(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDetail = (TextView) itemView.findViewById(R.id.detail);
            mKredit = (TextView) itemView.findViewById(R.id.kredit);
            desc = (TextView) itemView.findViewById(R.id.desc);
            mButtonDetail = (ImageView) itemView.findViewById(R.id.bt_detail);
            image = (ImageView) itemView.findViewById(R.id.image);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Holds the progress layout; nothing is bound into it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void add(MutationData r) {
        outcomeList.add(r);
        // The insert notification uses the outcomeList index, which matches the screen only when
        // mFilteredList is the same list.
        notifyItemInserted(outcomeList.size() - 1);
    }

    public void addAll(List<MutationData> moveResults) {
        for (MutationData result : moveResults) {
            add(result);
        }
        // Points the display at the master list after the whole batch is added, which also drops
        // any active filter.
        mFilteredList = outcomeList;
    }

    public void remove(MutationData r) {
        // indexOf uses equals, so only the first equal item is removed, and an absent item is
        // ignored.
        int position = outcomeList.indexOf(r);
        if (position > -1) {
            outcomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        lastPosition = -1;
        isLoadingAdded = false;
        // Switches the display back to the master list first, so the loop below empties
        // outcomeList rather than a filter result.
        if (mFilteredList != outcomeList) {
            mFilteredList = outcomeList;
            notifyDataSetChanged();
        }
        // Removes from the front one item at a time, firing notifyItemRemoved(0) for each.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Appends an empty MutationData, which getItemViewType treats as the footer because it is
        // last.
        add(new MutationData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes whatever element is last in outcomeList, so the footer must still be last when
        // this is called.
        int position = outcomeList.size() - 1;
        MutationData result = getItem(position);
        if (result != null) {
            outcomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MutationData getItem(int position) {
        // Indexes the master list, not the displayed one, so during a search a screen position may
        // give a different item.
        return outcomeList.get(position);
    }


    public void refreshEvents() {
        lastPosition = -1;
        outcomeList.clear();
        isLoadingAdded = false;
        if (mFilteredList != null) {
            // When mFilteredList is outcomeList this clear does nothing new; when it is a filter
            // result it empties that list too.
            mFilteredList.clear();
        }
        // Filtering runs on a background thread, and its empty-query result, outcomeList, is
        // published later on the main thread, after the notifyDataSetChanged below.
        getFilter().filter("");
        notifyDataSetChanged();
    }
}
