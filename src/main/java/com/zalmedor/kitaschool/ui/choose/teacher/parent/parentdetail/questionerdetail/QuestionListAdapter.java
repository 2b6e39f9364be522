package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import android.content.Context;

import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentQuetionerAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * The question picker's cards: the same option cards as on the announcement detail screen.
 */
public class QuestionListAdapter extends ParentQuetionerAdapter {

    public QuestionListAdapter(Context context, List<JSONObject> items) {
        super(items);
    }
}
