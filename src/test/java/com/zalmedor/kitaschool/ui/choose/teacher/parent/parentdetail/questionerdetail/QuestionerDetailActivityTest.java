/*
 * Checks that opening the answers screen for one option of a question lists only the answers given
 * for that option. The test builds the announcement from JSON with Gson, signs a teacher in
 * through the fake server rule, and starts the activity with four extras. It waits for the server
 * reply to fill the list, then lays the list out so its rows exist as child views. Finally it
 * checks the row count and the first row's text.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ParentNews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers to one option of a question, opened by tapping that option on the announcement. */
@RunWith(RobolectricTestRunner.class)
public class QuestionerDetailActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void tappedOptionsAnswersAreShown() throws Exception {
        ParentNews news = new Gson().fromJson("{\"staff_news_id\":2,\"news_type\":4,\"title\":\"Class trip day\","
                + "\"title_optional\":\"Pick the days\",\"created_at\":\"2026-12-01 08:00:00\"}", ParentNews.class);
        // The tapped option reaches the activity twice: inside the "data" JSON string as index 2,
        // and again as the plain int extra "index" with the same value.
        Intent intent = new Intent(AppTestSupport.context(), QuestionerDetailActivity.class)
                .putExtra("mChooseData", api.signIn(ServerRule.TEACHER, "teach123", 2))
                .putExtra("mParentNews", news)
                .putExtra("data", "{\"index\":2,\"option\":\"Friday\",\"total\":1}")
                .putExtra("index", 2);
        QuestionerDetailActivity activity = AppTestSupport.start(QuestionerDetailActivity.class, intent);
        RecyclerView answers = activity.findViewById(R.id.listQuestioner);
        // The adapter starts empty, and the answers arrive only after the request to the fake
        // server completes, so the test polls instead of asserting at once.
        AppTestSupport.idleUntil(() -> answers.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only during a layout pass, so without this measure
        // and layout getChildAt(0) below would return null.
        answers.measure(0, 0);
        answers.layout(0, 0, 1080, 1920);

        // Only Rafi's family picked Friday (option 2).
        assertEquals(1, answers.getAdapter().getItemCount());
        // The answer text sits in the R.id.detail view of the first laid-out row.
        assertEquals("Friday is free", ((TextView) answers.getChildAt(0).findViewById(R.id.detail)).getText().toString());
    }
}
