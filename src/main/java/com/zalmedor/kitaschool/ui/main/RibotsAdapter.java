/*
 * RecyclerView adapter that shows each ribot as a bare TextView holding the first and last name
 * joined by a space. The list starts empty, and setRibots swaps in the caller's list.
 */
package com.zalmedor.kitaschool.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitaschool.data.model.Ribot;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * List of ribots, one text row each with the ribot's full name.
 */
public class RibotsAdapter extends RecyclerView.Adapter<RibotsAdapter.RibotViewHolder> {

    private List<Ribot> mRibots;

    @Inject
    public RibotsAdapter() {
        mRibots = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next bind.
     */
    public void setRibots(List<Ribot> ribots) {
        mRibots = ribots;
    }

    @Override
    public RibotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated; the TextView itself is the row.
        return new RibotViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RibotViewHolder holder, int position) {
        Ribot ribot = mRibots.get(position);
        // Example: first "X" and last "Y" give the row text "X Y".
        holder.nameTextView.setText(ribot.profile().name().first() + " " + ribot.profile().name().last());
    }

    @Override
    public int getItemCount() {
        return mRibots.size();
    }

    class RibotViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        RibotViewHolder(TextView view) {
            super(view);
            nameTextView = view;
        }
    }
}
