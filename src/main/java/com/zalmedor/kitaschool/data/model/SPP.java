package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of payment_notify_list: one list under "data".
 */
public class SPP {

    @SerializedName("data")
    @Expose
    private List<SPPData> data;

    public List<SPPData> getData() {
        return data;
    }
}
