package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of payment_notify_list: one page of fee notices under "data", and the number of pages.
 */
public class SPP {

    @SerializedName("data")
    @Expose
    private List<SPPData> data;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;

    public List<SPPData> getData() {
        return data;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
