/*
 * Gson maps the invoice list reply into data. getData returns null when the key is absent, so
 * check it before iterating.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of billing/get_invoice: one list under "data".
 */
public class Bill {

    @SerializedName("data")
    @Expose
    private List<BillData> data;

    public List<BillData> getData() {
        return data;
    }
}
