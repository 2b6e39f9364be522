/*
 * A RecyclerView adapter that inflates one row_photo view per file and has Picasso decode that
 * file into the row's image, fitted inside a square box. IdCardPhotoAdapter and ImagesAdapter
 * reuse it unchanged.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalmedor.kitaschool.R;

import java.io.File;
import java.util.List;

/**
 * Shows picked photo files, one row each. It keeps the caller's list, so the caller adds or
 * clears files there and then calls notifyDataSetChanged.
 */
public class PersonalPhotoAdapter extends RecyclerView.Adapter<PersonalPhotoAdapter.ViewHolder> {

    /**
     * Picasso decodes each photo to fit a 500 by 500 box and keeps its aspect ratio, so a
     * 4000x3000 file becomes 500x375.
     */
    private static final int MAX_SIZE_PX = 500;

    private Context ctx;
    private List<File> photos;

    public PersonalPhotoAdapter(Context context, List<File> photos) {
        this.ctx = context;
        this.photos = photos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's XML layout params apply, while
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Picasso loads in the background. Calling into() on a recycled holder's ImageView
        // replaces any earlier request for that view, so a row never ends up showing an older
        // file.
        Picasso.with(ctx)
                .load(photos.get(position))
                .resize(MAX_SIZE_PX, MAX_SIZE_PX)
                .centerInside()
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
            // The image view is found once per holder, not on every bind.
            image = (ImageView) v.findViewById(R.id.image);
        }
    }
}
