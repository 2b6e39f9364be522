/*
 * Gson fills all three fields from one page of the reply. totalData and totalPage are boxed, so a
 * reply without them leaves null, and a caller that unboxes them would then throw.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of report_detail: the list under "data" and its counts.
 */
public class RincianAbsensi {

    @SerializedName("data")
    @Expose
    private List<RincianAbsensiData> data;
    @SerializedName("total_data")
    @Expose
    private Integer totalData;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;

    public List<RincianAbsensiData> getData() {
        return data;
    }

    public Integer getTotalData() {
        return totalData;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
