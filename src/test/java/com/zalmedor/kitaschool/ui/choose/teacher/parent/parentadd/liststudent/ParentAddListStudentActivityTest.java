/*
 * Covers the student picker that the announcement form opens. A pick made while a search filter is
 * active must survive clearing the filter, and the list adapter must drop its selection when rows
 * are removed. The first test runs the activity against the fake server. The other two build
 * StudentListAdapter directly from students made with Gson and call its selection methods.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.StudentData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The students an announcement is for, picked as the announcement form opens the list. */
@RunWith(RobolectricTestRunner.class)
public class ParentAddListStudentActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    private View row(RecyclerView list, int position) {
        // measure(0, 0) passes MeasureSpec 0, an unspecified size, for both sides; the layout at
        // 1080 by 1920 then binds the visible holders, so findViewHolderForAdapterPosition does
        // not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The view returned is the row's lyt_parent, which takes the click and carries the
        // activated state.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent);
    }

    @Test
    public void studentPickedWhileSearchingStaysPickedAfterTheSearch() throws Exception {
        Intent intent = new Intent(AppTestSupport.context(), ParentAddListStudentActivity.class)
                .putExtra("data_choose", api.signIn(ServerRule.TEACHER, "teach123", 2))
                .putExtra("class_id", 1)
                .putExtra("data_student", new ArrayList<StudentData>());
        // The empty data_student list means the picker opens with nobody picked yet.
        ParentAddListStudentActivity activity = AppTestSupport.start(ParentAddListStudentActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_student);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        // submit is false, so only the query text changes and the list filters as if the text had
        // been typed.
        search.setQuery("rafi", false);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The filtered list holds one row, so position 0 is the single student the query matches.
        row(list, 0).performClick();
        search.setQuery("", false);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // Dewi comes first in the class, Rafi second.
        assertFalse(row(list, 0).isActivated());
        // Once the filter clears, the pick must follow the student to position 1, not stay on
        // position 0 where it was made.
        assertTrue(row(list, 1).isActivated());
    }

    @Test
    public void removingThePickedStudentsClearsThePick() {
        List<StudentData> students = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            students.add(new Gson().fromJson("{\"student_id\": \"" + id + "\"}", StudentData.class));
        }
        StudentListAdapter adapter = new StudentListAdapter(AppTestSupport.context(), students);
        // Positions 0 and 2 are the students with ids 1 and 3.
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        adapter.removeSelectedItem();
        // Only id 2 is left, and neither the selected count nor the selected positions may still
        // name a removed row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getSelectedItemCount());
        assertTrue(adapter.getSelectedItems().isEmpty());
    }

    @Test
    public void removingOneRowClearsThePick() {
        List<StudentData> students = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            students.add(new Gson().fromJson("{\"student_id\": \"" + id + "\"}", StudentData.class));
        }
        StudentListAdapter adapter = new StudentListAdapter(AppTestSupport.context(), students);
        adapter.toggleSelection(1);
        // Position 1 was selected; after position 0 is removed the list has only one position, 0,
        // so the old selection must be cleared and not left pointing past the end.
        adapter.remove(0);
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getSelectedItems().isEmpty());
    }
}
