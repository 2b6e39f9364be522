/*
 * Wraps the staff news list. getData returns Gson's list directly, or null if the reply lacks
 * "data".
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of staff_news_list: one list under "data".
 */
public class Teacher {

    @SerializedName("data")
    @Expose
    private List<TeacherData> data;

    public List<TeacherData> getData() {
        return data;
    }
}
