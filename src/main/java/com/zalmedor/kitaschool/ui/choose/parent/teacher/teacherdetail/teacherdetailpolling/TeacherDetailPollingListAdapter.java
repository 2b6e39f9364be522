/*
 * Shows each polling option as a row with a text and a check box, and keeps the boxes in step with
 * the selectedPollings collection held statically on TeacherDetailPollingActivity. Binding reads
 * that collection to restore each row's check state. Checking adds the option's index as a string,
 * up to maxChoice entries, and unchecking removes it. Both also pass the change to the activity's
 * on_reason_text.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.model.TeacherNewsPolling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TeacherDetailPollingListAdapter extends RecyclerView.Adapter<TeacherDetailPollingListAdapter.ViewHolder> {
    Context context;
    /**
     * Replaced by the constructor argument, which must not be null because getItemCount calls size
     * on it.
     */
    List<TeacherNewsPolling> items = new ArrayList<>();
    /**
     * Upper bound on how many indexes selectedPollings may hold at once; checks past it are
     * reverted.
     */
    int maxChoice;

    public TeacherDetailPollingListAdapter(List<TeacherNewsPolling> items, int maxChoice, Context context) {
        this.context = context;
        this.items = items;
        this.maxChoice = maxChoice;
    }

    @Override
    public TeacherDetailPollingListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_choose_parent_teacher_detailteacher_polling, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TeacherDetailPollingListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bindMovie(i, items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            valueText = (TextView) itemView.findViewById(R.id.value);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bindMovie(int position, final TeacherNewsPolling item) {
            valueText.setText(item.getValue());
            // Dropping the listener first keeps the setChecked below, which restores state for a
            // reused row, from firing the previous item's listener and changing the selection.
            checkBox.setOnCheckedChangeListener(null);
            // Indexes are stored as strings, built by concatenating with an empty string; adding
            // and removing use the same form, so they match.
            checkBox.setChecked(TeacherDetailPollingActivity.selectedPollings.contains("" + item.getIndeks()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only accept the selection while below the allowed number of choices
                        if (TeacherDetailPollingActivity.selectedPollings.size() < maxChoice) {
                            TeacherDetailPollingActivity.selectedPollings.add("" + item.getIndeks());
                            TeacherDetailPollingActivity.on_reason_text(item.getIndeks(), isChecked);
                        } else {
                            // Example with maxChoice 2: two indexes are already stored, so a third
                            // check sees size 2, which is not below 2. The box is unchecked again
                            // and a toast names the limit. Unchecking here re-enters this
                            // listener's else branch, which reports the index as unchecked to
                            // on_reason_text; no entry was added for it.
                            checkBox.setChecked(false);
                            Toast.makeText(context, context.getString(R.string.max_pilihan_1) + " " +
                                    maxChoice + " " + context.getString(R.string.max_pilihan_2), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        TeacherDetailPollingActivity.on_reason_text(item.getIndeks(), isChecked);
                        // The size check only skips the scan when nothing is stored.
                        if (TeacherDetailPollingActivity.selectedPollings.size() > 0) {
                            // Remove the first stored entry matching this item's index
                            Iterator<String> i = TeacherDetailPollingActivity.selectedPollings.iterator();
                            while (i.hasNext()) {
                                String selected = i.next();
                                if (("" + item.getIndeks()).equals(selected)) {
                                    i.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }

    }
}
