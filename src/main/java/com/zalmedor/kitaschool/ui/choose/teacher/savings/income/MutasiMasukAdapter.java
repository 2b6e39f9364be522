/*
 * Feeds a RecyclerView with incoming savings mutations per student and lets the teacher enter a
 * deposit for each row through a dialog. Rows are added to incomeList, while binding and counting
 * read mFilteredList, which addAll and clear point at incomeList itself and the name filter
 * replaces with a filtered list. Each bound row builds its own dialog view with a live-formatted
 * amount field, preset amount buttons and a notes length counter; confirming writes the amount and
 * note into the row's MutationData and reports the row to the OnItemClickListener. A loading
 * footer is an empty MutationData at the end of the list, recognised through isLoadingAdded.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.income;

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

public class MutasiMasukAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Backing list that add, remove, getItem and the footer methods change; it starts empty.
     */
    private List<MutationData> incomeList;
    /**
     * List actually displayed; it stays null until addAll, clear or a filter result sets it, and
     * getItemCount reports 0 while it is null.
     */
    private List<MutationData> mFilteredList;
    private Context context;
    /**
     * True while the last row is the loading footer; getItemViewType uses it to choose the LOADING
     * type.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position already animated; -1 means no row has been animated yet.
     */
    private int lastPosition = -1;

    public MutasiMasukAdapter(Context context) {
        this.context = context;
        this.incomeList = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query yields incomeList itself rather than a copy; otherwise rows whose
                // student name contains the query, ignoring case, are kept, e.g. "ani" matches
                // "Rani".
                String charString = charSequence.toString();
                List<MutationData> result;
                if (charString.isEmpty()) {
                    result = incomeList;
                } else {
                    List<MutationData> filteredList = new ArrayList<>();
                    for (MutationData eventsModel : incomeList) {
                        if (eventsModel.getStudent_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(eventsModel);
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
                // Replaces the displayed list and redraws everything, since the filtered rows no
                // longer line up with the old positions.
                mFilteredList = (ArrayList<MutationData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public List<MutationData> getIncomeList() {
        return incomeList;
    }

    public void setIncomeList(List<MutationData> incomeList) {
        // Replaces only the backing list; mFilteredList keeps pointing at the previous list until
        // addAll, clear or a filter updates it.
        this.incomeList = incomeList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING, but getItemViewType returns
        // only those two.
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
        View v1 = inflater.inflate(R.layout.row_choose_teacher_saving_income, parent, false);
        viewHolder = new newsVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reads mFilteredList, so position is a position in the displayed, possibly filtered, list
        // and not in incomeList.
        final MutationData item = mFilteredList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final newsVH newsHolder = (newsVH) holder;
                String studentName = item.getStudent_name();
                newsHolder.desc.setText(item.getDesc());
                newsHolder.mTitle.setText(studentName);
                // The base balance is always shown, prefixed with "Rp " and formatted by Fin.
                newsHolder.mDetail.setText("Rp " + Fin.getIndonesianCurrency(item.getBalance_in()));

                setAnimation(holder.itemView, position);

                //selected image
                Picasso.with(context).cancelRequest(newsHolder.image);
                // A null or empty photo falls back to a placeholder: gender "1" gets the male
                // drawable and any other value the female one.
                if (item.getPhoto() == null) {
                    if (item.getGender().equals("1")) {
                        newsHolder.image.setImageResource(R.drawable.student_male);
                    } else {
                        newsHolder.image.setImageResource(R.drawable.student_female);
                    }
                } else if (item.getPhoto().isEmpty()) {
                    if (item.getGender().equals("1")) {
                        newsHolder.image.setImageResource(R.drawable.student_male);
                    } else {
                        newsHolder.image.setImageResource(R.drawable.student_female);
                    }
                } else {
                    // A named photo is loaded remotely, resized to 100 by 100 and passed through
                    // CircleTransform.
                    Picasso.with(context).load("http://images.example/assets/images/student/110/" + item.getPhoto())
                            .resize(100, 100).transform(new CircleTransform()).into(newsHolder.image);
                }

                // Only a positive kredit is displayed, e.g. 5000 becomes " + Rp " followed by
                // Fin's formatting of "5000"; null or zero clears the text.
                if (item.getKredit() != null) {
                    if (item.getKredit() > 0) {
                        newsHolder.mKredit.setText(" + Rp " + Fin.getIndonesianCurrency(item.getKredit().toString()));
                    } else {
                        newsHolder.mKredit.setText("");
                    }
                } else {
                    newsHolder.mKredit.setText("");
                }

                // A fresh dialog view is inflated on every bind, so the amount and notes typed for
                // a row belong to that binding and are gone once the row is rebound.
                final View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_mutasi_masuk, null);

                final EditText totalEdit = (EditText) viewDialog.findViewById(R.id.edit_total);
                final TextInputEditText notesEdit = (TextInputEditText) viewDialog.findViewById(R.id.input_notes);
                final TextView countText = (TextView) viewDialog.findViewById(R.id.txt_count_message);
                totalEdit.addTextChangedListener(new TextWatcher() {

                    // Last formatted text written by this watcher.
                    private String current = "";

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The listener is detached around setText and re-attached afterwards,
                        // because setText would otherwise call afterTextChanged again and recurse.
                        if (!editable.toString().equals(current)) {
                            totalEdit.removeTextChangedListener(this);

                            Locale local = new Locale("id", "id");
                            // The format string has no placeholder, so the currency symbol
                            // argument is ignored and the pattern is the class [Rp,.\s], which
                            // strips the letters R and p, commas, dots and whitespace.
                            String replaceable = String.format("[Rp,.\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local));
                            String cleanString = editable.toString().replaceAll(replaceable, "");

                            double parsed;
                            try {
                                // Leftover text that is not a number, including an empty field,
                                // parses as 0.
                                parsed = Double.parseDouble(cleanString);
                            } catch (NumberFormatException e) {
                                parsed = 0.00;
                            }

                            // Whole rupiah only: the formatter shows no fraction digits.
                            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(local);
                            numberFormat.setMaximumFractionDigits(0);
                            numberFormat.setParseIntegerOnly(true);

                            // Example: typing a digit after "10.000" gives "10.0001", cleaned to
                            // "100001" and formatted with Indonesian dot grouping; after R, p and
                            // whitespace are removed the field shows "100.001". An emptied field
                            // becomes "0".
                            String formatted = numberFormat.format(parsed);
                            String formatterString = formatted.replaceAll(String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local)), "");
                            current = formatted;
                            totalEdit.setText(formatterString);
                            // Keeps the cursor at the end, since the regrouped text can differ in
                            // length from what was typed.
                            totalEdit.setSelection(formatterString.length());

                            totalEdit.addTextChangedListener(this);
                        }
                    }
                });

                notesEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Shows the current length of the notes text, updated on every change.
                        countText.setText(notesEdit.getText().length() + "");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                Button btn100 = (Button) viewDialog.findViewById(R.id.btn_100);
                Button btn50 = (Button) viewDialog.findViewById(R.id.btn_50);
                Button btn20 = (Button) viewDialog.findViewById(R.id.btn_20);
                Button btn10 = (Button) viewDialog.findViewById(R.id.btn_10);
                Button btn5 = (Button) viewDialog.findViewById(R.id.btn_5);
                Button btn2 = (Button) viewDialog.findViewById(R.id.btn_2);
                Button btn1 = (Button) viewDialog.findViewById(R.id.btn_1);
                Button btn05 = (Button) viewDialog.findViewById(R.id.btn_05);

                // Each preset button overwrites the amount field with a fixed value, which the
                // amount watcher then regroups, e.g. "100000" shows as "100.000".
                View.OnClickListener editListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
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

                btn100.setOnClickListener(editListener);
                btn50.setOnClickListener(editListener);
                btn20.setOnClickListener(editListener);
                btn10.setOnClickListener(editListener);
                btn5.setOnClickListener(editListener);
                btn2.setOnClickListener(editListener);
                btn1.setOnClickListener(editListener);
                btn05.setOnClickListener(editListener);


                newsHolder.mButtonDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same dialog view is reused every time this row is tapped; a view can
                        // have only one parent, so it is detached from the previous dialog before
                        // a new one takes it.
                        if (viewDialog.getParent() != null) {
                            ((ViewGroup) viewDialog.getParent()).removeView(viewDialog);
                        }
                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.mutation_in))
                                .customView(viewDialog, true)
                                .positiveText("OK")
                                .negativeText(context.getString(R.string.cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        // Nothing is saved or reported when no listener is set.
                                        if (mOnItemClickListener != null) {
                                            try {
                                                // Dots from the grouped display are removed before
                                                // parsing, e.g. "50.000" gives 50000; text that is
                                                // not a valid int shows a toast and leaves the row's
                                                // values unchanged.
                                                Integer kredit = Integer.parseInt(totalEdit.getText().toString().replace(".", ""));
                                                if (kredit > 0) {
                                                    newsHolder.mKredit.setText(" + Rp " + Fin.getIndonesianCurrency(kredit.toString()));
                                                } else {
                                                    newsHolder.mKredit.setText("");
                                                }
                                                newsHolder.desc.setText(notesEdit.getText().toString());
                                                // position was captured at bind time and indexes
                                                // mFilteredList, so this updates the entry displayed
                                                // at that position when the row was bound.
                                                mFilteredList.get(position).setKredit(kredit);
                                                mFilteredList.get(position).setDesc(notesEdit.getText().toString());

                                            } catch (Exception e) {
                                                Toast.makeText(context.getApplicationContext(),
                                                        "Value is not valid", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }
                                            // Runs after the try block, so the listener is called
                                            // whether or not parsing succeeded, with the item
                                            // captured at bind time.
                                            mOnItemClickListener.onItemClick(view, item, position);
                                        }

                                    }
                                }).show();
                    }
                });

                // Tapping anywhere on the row opens the same dialog as the detail button, with
                // identical save logic.
                newsHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewDialog.getParent() != null) {
                            ((ViewGroup) viewDialog.getParent()).removeView(viewDialog);
                        }
                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.mutation_in))
                                .customView(viewDialog, true)
                                .positiveText("OK")
                                .negativeText(context.getString(R.string.cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        if (mOnItemClickListener != null) {
                                            try {
                                                Integer kredit = Integer.parseInt(totalEdit.getText().toString().replace(".", ""));
                                                if (kredit > 0) {
                                                    newsHolder.mKredit.setText(" + Rp " + Fin.getIndonesianCurrency(kredit.toString()));
                                                } else {
                                                    newsHolder.mKredit.setText("");
                                                }
                                                newsHolder.desc.setText(notesEdit.getText().toString());
                                                mFilteredList.get(position).setKredit(kredit);
                                                mFilteredList.get(position).setDesc(notesEdit.getText().toString());

                                            } catch (Exception e) {
                                                Toast.makeText(context.getApplicationContext(),
                                                        "Value is not valid", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }
                                            mOnItemClickListener.onItemClick(view, item, position);
                                        }

                                    }
                                }).show();
                    }
                });
                break;
            case LOADING:

                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows beyond the furthest one animated so far slide in; e.g. once positions 0 to 5
        // have animated, scrolling back to 3 shows no animation. clear and refreshEvents reset
        // this to -1.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type applies only to the last displayed row and only while isLoadingAdded is
        // set.
        return (position == mFilteredList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(MutationData mc) {
        incomeList.add(mc);
        // The notification uses the position in incomeList, which matches the display when
        // mFilteredList is the same list.
        notifyItemInserted(incomeList.size() - 1);
    }

    public void addAll(List<MutationData> mcList) {
        for (MutationData mc : mcList) {
            add(mc);
        }
        // After adding, the displayed list is pointed at incomeList itself, dropping any active
        // filter, and the whole list is redrawn.
        mFilteredList = incomeList;
        notifyDataSetChanged();
    }

    public void remove(MutationData mc) {
        int position = incomeList.indexOf(mc);
        if (position > -1) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // mFilteredList is pointed at incomeList so that getItemCount counts the backing list; the
        // loop then removes index 0 until it is empty, notifying each removal.
        lastPosition = -1;
        isLoadingAdded = false;
        mFilteredList = incomeList;
        notifyDataSetChanged();
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new MutationData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = incomeList.size() - 1;
        // Removes the last entry of incomeList, which addLoadingFooter placed there.
        MutationData item = getItem(position);

        if (item != null) {
            incomeList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MutationData getItem(int position) {
        // Indexes incomeList, not the displayed list.
        return incomeList.get(position);
    }

    public void refreshEvents() {
        lastPosition = -1;
        // Clearing incomeList also empties mFilteredList when both refer to the same list; a
        // separate filtered list is emptied on its own. The empty-query filter then points
        // mFilteredList back at incomeList once it publishes.
        incomeList.clear();
        isLoadingAdded = false;
        if (mFilteredList != null) {
            mFilteredList.clear();
        }
        getFilter().filter("");
        notifyDataSetChanged();
    }

    /**
     * Called when the dialog is confirmed, with the clicked view, the row's item and its bind-time
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MutationData mutationData, int position);
    }

    /**
     * Holds the views of one mutation row; lyt_parent is the whole row's tap target.
     */
    protected class newsVH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDetail;
        private ImageView mButtonDetail;
        private TextView mKredit;
        private TextView desc;
        private ImageView image;
        public LinearLayout lyt_parent;

        public newsVH(View v) {
            super(v);
            mTitle = (TextView) v.findViewById(R.id.title);
            mDetail = (TextView) v.findViewById(R.id.detail);
            mKredit = (TextView) v.findViewById(R.id.kredit);
            desc = (TextView) v.findViewById(R.id.desc);
            mButtonDetail = (ImageView) v.findViewById(R.id.bt_detail);
            image = (ImageView) v.findViewById(R.id.image);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }

    /**
     * Holds the progress row shown as the loading footer; it binds no data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
