/*
 * Wraps the answer list of a poll reply. getData returns Gson's list as is, or null when the reply
 * has no "data" key.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of staff_news_questioner_detail: one list under "data".
 */
public class Questioner {

    @SerializedName("data")
    @Expose
    private List<QuestionerData> data;

    public List<QuestionerData> getData() {
        return data;
    }
}
