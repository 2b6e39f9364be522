/*
 * Gson maps the savings history reply into data. getData returns null when the key is absent, so
 * check it before iterating.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of balance_student_list_detail: one list under "data".
 */
public class HistorySaving {

    @SerializedName("data")
    @Expose
    private List<HistorySavingData> data;

    public List<HistorySavingData> getData() {
        return data;
    }
}
