package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of billing/get_invoice_detail as the bill choice screen reads it.
 */
public class BillChoose {

    @SerializedName("data_detail")
    @Expose
    private BillChooseData dataDetail;

    public BillChooseData getDataDetail() {
        return dataDetail;
    }
}
