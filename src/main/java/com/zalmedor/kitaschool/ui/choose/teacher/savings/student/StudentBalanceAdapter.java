/*
 * Shows a searchable list of student balances in a RecyclerView: each row has the student's name,
 * the balance formatted as rupiah, and a circular photo or a gender-based placeholder. Rows come
 * from studentList, but only mFilteredList is displayed. The filter and addAll() repoint
 * mFilteredList, either to a new filtered copy or back to studentList itself. Whether the two
 * fields hold the same reference decides how adds and removes are announced and whether the
 * progress footer is drawn. Callers add a footer placeholder with addLoadingFooter() and take it
 * off with removeLoadingFooter(). Clicks on a row's detail button go to an OnItemClickListener.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.MutationData;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StudentBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

  private OnItemClickListener mOnItemClickListener;

  /**
   * View-type codes returned by getItemViewType: a normal student row or the progress footer row.
   */
  private static final int ITEM = 0;
  private static final int LOADING = 1;

  private Context context;
  /**
   * Set while a placeholder footer entry sits at the end of studentList; it only changes rendering
   * while the list is unfiltered.
   */
  private boolean isLoadingAdded = false;
  /**
   * Highest position already animated, so each row slides in only the first time it is bound while
   * scrolling down; clear() and refreshEvents() reset it to -1.
   */
  private int lastPosition = -1;
  private List<MutationData> studentList;
  /**
   * Stays null until a filter result is published or addAll() runs, so getItemCount() reports 0
   * until then.
   */
  private List<MutationData> mFilteredList;

  public StudentBalanceAdapter(Context context) {
    this.context = context;
    studentList = new ArrayList<>();
  }


  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {

        // performFiltering runs on the filter's worker thread; an empty query skips the copy and
        // returns studentList itself, which turns the filtered mode off.
        String charString = charSequence.toString();
        List<MutationData> result;

        if (!charString.isEmpty()) {
          List<MutationData> source = studentList;
          List<MutationData> snapshot;
          // Copies under the list's own lock so the loop never sees a concurrent add or remove
          // made by the synchronized methods below.
          synchronized (source) {
            snapshot = new ArrayList<>(source);
          }
          List<MutationData> filteredList = new ArrayList<>();
          for (MutationData row : snapshot) {
            // Case-insensitive substring match on the name, e.g. query "an" keeps "Andi" and
            // "Susan" but not "Budi".
            if (row.getStudent_name().toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(row);
            }
          }
          result = filteredList;
        } else {
          result = studentList;
        }

        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = result;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Runs on the UI thread; a non-empty query yields a fresh ArrayList, so the displayed list
        // no longer equals studentList until an empty query or addAll().
        mFilteredList = ((ArrayList<MutationData>) filterResults.values);
        notifyDataSetChanged();
      }
    };
  }

  public List<MutationData> getStudentList() {
    return studentList;
  }

  /**
   * Swaps only the source reference; what is displayed stays unchanged until the next filter or
   * addAll() call.
   */
  public void setStudentList(List<MutationData> studentList) {
    this.studentList = studentList;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.mOnItemClickListener = onItemClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder mViewHolder = null;
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case ITEM:
        mViewHolder = getViewHolder(parent, mInflater);
        break;
      case LOADING:
        View v2 = mInflater.inflate(R.layout.item_progress, parent, false);
        mViewHolder = new LoadingVH(v2);
        break;
    }
    return mViewHolder;
  }

  @NonNull
  private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
    RecyclerView.ViewHolder viewHolder;
    View v1 = inflater.inflate(R.layout.row_choose_teacher_saving_student_balance, parent, false);
    viewHolder = new newsVH(v1);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // Position indexes the displayed list, so for a footer row this is the empty placeholder entry
    // and nothing is bound.
    final MutationData item = mFilteredList.get(position);
    switch (getItemViewType(position)) {
      case ITEM:
        final newsVH mItem = (newsVH) holder;
        String studentName = item.getStudent_name();
        mItem.mTitle.setText(studentName);
        mItem.mDetail.setText("Rp " + Fin.getIndonesianCurrency(item.getBalance()));
        setAnimation(holder.itemView, position);
        // Cancels any pending load aimed at this recycled ImageView, so an earlier row's photo
        // cannot land after this row's image is set.
        Picasso.with(context).cancelRequest(mItem.image);
        // A null or empty photo name falls back to a drawable: gender "1" gets the male
        // placeholder, and every other value gets the female one.
        if (item.getPhoto() == null) {
          if (item.getGender().equals("1")) {
            mItem.image.setImageResource(R.drawable.student_male);
          } else {
            mItem.image.setImageResource(R.drawable.student_female);
          }
        } else {
          if (item.getPhoto().isEmpty()) {
            if (item.getGender().equals("1")) {
              mItem.image.setImageResource(R.drawable.student_male);
            } else {
              mItem.image.setImageResource(R.drawable.student_female);
            }
          } else {
            String path = "http://school.example/assets/images/student/110/";
            Picasso.with(context)
                .load(path + item.getPhoto())
                .resize(100, 100)
                .transform(new CircleTransform())
                .into(mItem.image);
          }
        }
        mItem.mButtonDetail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mOnItemClickListener != null) {
              // The position is read from the holder when the row is clicked.
              mOnItemClickListener.onItemClick(view, item, mItem.getAdapterPosition());
            }
          }
        });
        break;
      case LOADING:
        break;
    }
  }

  private void setAnimation(View viewToAnimate, int position) {
    // Example: binding positions 0–5 animates each once and leaves lastPosition at 5; scrolling
    // back to 3 does not animate it again.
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
    // While the footer flag is set and no filter narrows the list, the last shown row is drawn as
    // the progress row.
    return (position == mFilteredList.size() - 1 && isLoadingAdded && mFilteredList == studentList)
        ? LOADING : ITEM;
  }

  public void add(MutationData mc) {
    synchronized (studentList) {
      studentList.add(mc);
    }
    // Insertions are announced one by one only when the full list is displayed; while filtered,
    // the new row is not visible anyway.
    if (mFilteredList == null || mFilteredList == studentList) {
      notifyItemInserted(studentList.size() - 1);
    }
  }

  public void addAll(List<MutationData> mcList) {
    // Adds every item, then always displays the full list, which drops any active filter; if a
    // filter was active, the skipped per-item notifications are replaced by one full refresh.
    boolean wasFiltered = mFilteredList != null && mFilteredList != studentList;
    for (MutationData mc : mcList) {
      add(mc);
    }
    mFilteredList = studentList;
    if (wasFiltered) {
      notifyDataSetChanged();
    }
  }

  public void remove(MutationData city) {
    // The index comes from the full list; when filtered, the row is also removed from the filtered
    // copy at its own index so the notification matches what is on screen.
    int position = studentList.indexOf(city);
    if (position > -1) {
      synchronized (studentList) {
        studentList.remove(position);
      }
      if (mFilteredList == null || mFilteredList == studentList) {
        notifyItemRemoved(position);
      } else {
        int shown = mFilteredList.indexOf(city);
        if (shown > -1) {
          mFilteredList.remove(shown);
          notifyItemRemoved(shown);
        }
      }
    }
  }

  public void clear() {
    lastPosition = -1;
    this.isLoadingAdded = false;
    // Removes the first entry repeatedly, so each row gets its own removal notification, the
    // footer placeholder included.
    while (!studentList.isEmpty()) {
      remove(getItem(0));
    }
  }

  public boolean isEmpty() {
    return getItemCount() == 0;
  }


  public void addLoadingFooter() {
    isLoadingAdded = true;
    // The footer is an empty MutationData appended to studentList, and getItemViewType renders it
    // as the progress row.
    add(new MutationData());
  }

  public void removeLoadingFooter() {
    isLoadingAdded = false;
    // Assumes the footer is still the last entry of studentList; the removal is announced at that
    // full-list index.
    int position = studentList.size() - 1;
    MutationData item = getItem(position);
    if (item != null) {
      synchronized (studentList) {
        studentList.remove(position);
      }
      notifyItemRemoved(position);
    }
  }

  public MutationData getItem(int position) {
    // Indexes studentList, not the displayed list, so positions only match rows on screen while
    // unfiltered.
    return studentList.get(position);
  }

  public interface OnItemClickListener {
    void onItemClick(View view, MutationData obj, int pos);
  }

  /**
   * Empties the source list and runs an empty-query filter, which later repoints the displayed
   * list to studentList; the immediate notifyDataSetChanged refreshes the now-empty view.
   */
  public void refreshEvents() {
    lastPosition = -1;
    synchronized (studentList) {
      studentList.clear();
    }
    isLoadingAdded = false;
    getFilter().filter("");
    notifyDataSetChanged();
  }

  /**
   * Holder for a student row; views are looked up once here and reused on every bind.
   */
  protected class newsVH extends RecyclerView.ViewHolder {
    private TextView mTitle;
    private TextView mDetail;
    private ImageView mButtonDetail;
    private ImageView image;
    public LinearLayout lyt_parent;

    public newsVH(View itemView) {
      super(itemView);
      mTitle = (TextView) itemView.findViewById(R.id.title);
      mDetail = (TextView) itemView.findViewById(R.id.detail);
      mButtonDetail = (ImageView) itemView.findViewById(R.id.bt_detail);
      image = (ImageView) itemView.findViewById(R.id.image);
      lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
    }
  }


  protected class LoadingVH extends RecyclerView.ViewHolder {
    public LoadingVH(View itemView) {
      super(itemView);
    }
  }


}
