/*
 * Wraps a class's student list. getData hands back Gson's list itself, or null if "data" is
 * missing.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_student_by_class: one list under "data".
 */
public class Student {

    @SerializedName("data")
    @Expose
    private List<StudentData> data;

    public List<StudentData> getData() {
        return data;
    }
}
