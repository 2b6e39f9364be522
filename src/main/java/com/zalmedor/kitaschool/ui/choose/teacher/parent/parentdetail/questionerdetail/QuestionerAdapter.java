/*
 * Binds each QuestionerData item to a row that shows the student name, parent name, reason text
 * and a photo, and passes row taps to a listener. The constructor keeps the caller's list by
 * reference, so the owner must change that list in place and then call notifyDataSetChanged. When
 * an item has a photo name, the photo is loaded from a remote image folder chosen by the item's
 * source. When it has none, a bundled drawable is chosen from the source and the gender.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.QuestionerData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QuestionerAdapter extends RecyclerView.Adapter<QuestionerAdapter.ViewHolder> {

    private Context context;

    private int lastPosition = -1;

    /**
     * This default list is replaced by the constructor argument, so the adapter always reads the
     * list its owner passes in.
     */
    private List<QuestionerData> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, QuestionerData obj, int pos);
    }

    public QuestionerAdapter(List<QuestionerData> items, Context context) {
        this.context = context;
        // The list is stored without a copy, so an owner's clear and addAll become visible here
        // after a notify call.
        this.items = items;
    }


    /**
     * Must be called before any row can be tapped, because the row click handler calls the
     * listener without a null check.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_teacher_parent_detail_questioner_detail, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final QuestionerData item = items.get(position);
        // A null name and an empty name both show "-". Any other name is trimmed and passed
        // through Fin.firstCapitalString before display.
        if(item.getStudent_name() != null){
            if(item.getStudent_name().isEmpty()){
                holder.txt_title.setText("-");
            }else {
                holder.txt_title.setText(Fin.firstCapitalString(item.getStudent_name().trim()));
            }

        }else{
            holder.txt_title.setText("-");
        }

        // The parent name follows the same null or empty rule, but is only trimmed.
        if(item.getFull_name() != null){
            if(item.getFull_name().isEmpty()){
                holder.txt_parent.setText("-");
            }else {
                holder.txt_parent.setText(item.getFull_name().trim());
            }

        }else{
            holder.txt_parent.setText("-");
        }

        // The reason text goes into txt_count, which is bound to R.id.detail, and follows the same
        // "-" rule.
        if(item.getReason() != null){
            if(item.getReason().isEmpty()){
                holder.txt_count.setText("-");
            }else {
                holder.txt_count.setText(item.getReason().trim());
            }

        }else{
            holder.txt_count.setText("-");
        }


        // A recycled holder may still have a Picasso load pending from an earlier row, and that
        // load could overwrite a fallback drawable set below.
        Picasso.with(context).cancelRequest(holder.image);
        // Fallback table: source 1 uses the student drawables, 2 or 3 use teacher_staff, and any
        // other source uses picker. Gender "1" selects the male drawable and any other value
        // selects female. For example, source 3 with gender "2" gives teacher_staff_female.
        if (item.getStudent_photo() == null) {
            if (item.getSource().equals(1)) {
                if (item.getStudent_gender().equals("1")) {
                    holder.image.setImageResource(R.drawable.student_male);
                } else {
                    holder.image.setImageResource(R.drawable.student_female);
                }
            }else if(item.getSource().equals(2) || item.getSource().equals(3)){
                if (item.getStudent_gender().equals("1")) {
                    holder.image.setImageResource(R.drawable.teacher_staff_male);
                } else {
                    holder.image.setImageResource(R.drawable.teacher_staff_female);
                }
            } else {
                if (item.getStudent_gender().equals("1")) {
                    holder.image.setImageResource(R.drawable.picker_male);
                } else {
                    holder.image.setImageResource(R.drawable.picker_female);
                }
            }
        } else {
            // An empty photo name goes through the same fallback table as a null one.
            if (item.getStudent_photo().isEmpty()) {
                if (item.getSource().equals(1)) {
                    if (item.getStudent_gender().equals("1")) {
                        holder.image.setImageResource(R.drawable.student_male);
                    } else {
                        holder.image.setImageResource(R.drawable.student_female);
                    }
                }else if(item.getSource().equals(2) || item.getSource().equals(3)){
                    if (item.getStudent_gender().equals("1")) {
                        holder.image.setImageResource(R.drawable.teacher_staff_male);
                    } else {
                        holder.image.setImageResource(R.drawable.teacher_staff_female);
                    }
                } else {
                    if (item.getStudent_gender().equals("1")) {
                        holder.image.setImageResource(R.drawable.picker_male);
                    } else {
                        holder.image.setImageResource(R.drawable.picker_female);
                    }
                }
            } else {
                // The folder depends on the source: 1 is student, 2 is teacher, 3 is staff, and
                // anything else is other_people. The photo name is then appended to the folder
                // path.
                String url;

                if ( item.getSource().equals(1)){
                    url = "http://school-app.example/assets/images/" + "student/110/";
                }else if ( item.getSource().equals(2)){
                    url = "http://school-app.example/assets/images/" + "teacher/110/";
                }else if ( item.getSource().equals(3)){
                    url = "http://school-app.example/assets/images/" + "staff/110/";
                }else {
                    url = "http://school-app.example/assets/images/" + "other_people/110/";
                }
                // The image is resized to 100 by 100 and passed through CircleTransform before it
                // is shown.
                Picasso.with(context)
                        .load(url + item.getStudent_photo())
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.image);
            }
        }

        // The listener is set again on every bind, so each tap reports the item and position
        // captured for this bind.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row, so binding does no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title, txt_parent, txt_count;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            lyt_parent =  v.findViewById(R.id.lyt_parent);
            txt_count =  v.findViewById(R.id.detail);
            txt_title = v.findViewById(R.id.title);
            txt_parent = v.findViewById(R.id.nama_ortu);
            image =  v.findViewById(R.id.image);


        }
    }

}
