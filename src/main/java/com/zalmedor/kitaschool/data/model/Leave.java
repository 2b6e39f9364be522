/*
 * Wraps one page of leave requests. totalData and totalPage are boxed, so a reply without them
 * leaves null, and unboxing them for paging maths then throws.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of permit_list: the list under "data" and its counts.
 */
public class Leave {

    @SerializedName("data")
    @Expose
    private List<LeaveData> data;
    @SerializedName("total_data")
    @Expose
    private Integer totalData;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;

    public List<LeaveData> getData() {
        return data;
    }

    public Integer getTotalData() {
        return totalData;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
