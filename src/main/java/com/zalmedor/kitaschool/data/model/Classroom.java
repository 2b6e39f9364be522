package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of pickup_list for a class: one list under "data".
 */
public class Classroom {

    @SerializedName("data")
    @Expose
    private List<ClassroomData> data;

    public List<ClassroomData> getData() {
        return data;
    }
}
