package com.zalmedor.kitaschool.ui.profile.bill.bill_payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.BankData;

import java.util.ArrayList;
import java.util.List;

//BillPaymentAdapter
//This class contains ui and function to setup  from bill payment adapter
public class BillPaymentAdapter extends RecyclerView.Adapter<BillPaymentAdapter.ViewHolder> implements Filterable {
    /**
     * original_items holds every loaded bank, and filtered_items holds what is displayed. Binding,
     * getItem and getItemCount all read filtered_items.
     */
    private List<BankData> original_items = new ArrayList<>(); //this is fields list of data
    private List<BankData> filtered_items = new ArrayList<>(); //this is fields list of data filter
    private ItemFilter mFilter = new ItemFilter(); //recall item filter
    private Context ctx; //recall for create new context
    private BillPaymentAdapter.OnItemClickListener mOnItemClickListener; //set up onClickListener

    //This is listener for user choosing a bank
    public interface OnItemClickListener {
        void onItemClick(View view, BankData obj, int position,boolean pilih);
    }

    //this is method for set up click listener
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    //this is setting private fields
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView no_rek_bank; //create number rekening
        public TextView no_rek_payment; //create number reknig pembayaran
        public TextView no_rek_name; //create number rekening name
        public Button btn_choose; //create button choose
        public ImageView bt_call; //create button call
        public LinearLayout lyt_parent; //parent layout of row
        public TextView product_name; //create product name text



        public ViewHolder(View v) {
            super(v);
            //this is phrase for set up application ui with xml
            product_name = (TextView) v.findViewById(R.id.product_name);
            no_rek_bank = (TextView) v.findViewById(R.id.no_rek_bank);
            no_rek_payment = (TextView) v.findViewById(R.id.no_rek_payment);
            no_rek_name = (TextView) v.findViewById(R.id.no_rek_name);
            btn_choose = (Button) v.findViewById(R.id.btn_choose);

        }
    }


    //this is phrase for initialize empty field list and set up context
    public BillPaymentAdapter(Context context) {
        ctx = context;
        original_items = new ArrayList<>();
        filtered_items = new ArrayList<>();
    }


    //this is phrase for initialize field list and set up context
    public BillPaymentAdapter(Context context, List<BankData> items) {
        this.original_items = items;
        this.filtered_items = new ArrayList<>(items);
        ctx = context;
    }

    //this is phrase for getting filter
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    //this is phrase for setting up view holder
    @Override
    public BillPaymentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating recycle view item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_bill_bank, parent, false);
        return new ViewHolder(v);
    }


    //this is phrase for showing from view holder and set position
    @Override
    public void onBindViewHolder(final BillPaymentAdapter.ViewHolder holder, final int position) {
        //get from list Data
            final BankData p = filtered_items.get(position);
            final Integer count = 1;


            holder.product_name.setText(p.getProduct_name());
            holder.no_rek_bank.setText(p.getNo_rek_bank()); //this is set data no rek
            holder.no_rek_payment.setText(p.getNo_rek_payment()); //this is set data no rek payment
            holder.no_rek_name.setText(p.getNo_rek_name()); //this is set data no rek name

            //set click listener for click btn choose
            holder.btn_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //Click from adapter
                    mOnItemClickListener.onItemClick(view, p, position,true);
                }
            });



    }


    //this is phrase for to getting data item
    public BankData getItem(int position) {
        return filtered_items.get(position);
    }

    //this is phrase for get total from filter data
    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    //this is phrase for adding data from list
    public void add(BankData r) {
        // Both lists grow together. After a filter, filtered_items is a separate list that still
        // receives new items.
        original_items.add(r);
        filtered_items.add(r);
        notifyItemInserted(filtered_items.size() - 1);
    }

    //this is phrase for adding all data from list
    public void addAll(List<BankData> typePrograms) {
        for (BankData obj : typePrograms) {
            add(obj);
        }


    }

    //this is phrase for refresh data all
    public void refreshEvents() {
        // Both lists are emptied so a reload starts from no rows.
        original_items.clear();
        filtered_items.clear();
        notifyDataSetChanged();

    }

    //this is phrase for filtering data by account name
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null. Matching is a case-insensitive substring on the account
            // name, an empty constraint keeps every item, and a null account name throws.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<BankData> list = original_items;
            int count = list.size();
            final ArrayList<BankData> nlist = new ArrayList<BankData>(count);

            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getNo_rek_name();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        //this is phrase for showing filtered data
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter delivers this on the main thread. Only the displayed list is
            // replaced, and original_items is left unchanged.
            filtered_items = (ArrayList<BankData>) results.values;
            notifyDataSetChanged();
        }
    }
}
