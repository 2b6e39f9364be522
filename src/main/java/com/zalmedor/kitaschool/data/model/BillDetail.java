package com.zalmedor.kitaschool.data.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of billing/get_invoice_detail. price_list stays a JsonArray so its numbers keep the form sent.
 */
public class BillDetail {

    @SerializedName("data")
    @Expose
    private BillDetailInvoice data;
    @SerializedName("price_list")
    @Expose
    private JsonArray price_list;

    public BillDetailInvoice getData() {
        return data;
    }

    public JsonArray getPrice_list() {
        return price_list;
    }
}
