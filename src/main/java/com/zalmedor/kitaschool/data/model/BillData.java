/*
 * One invoice row read by Gson, with getters only. total_bill is a string, so the caller must
 * parse it before any arithmetic. It is Serializable, so it can go in an Intent or Bundle extra,
 * and BillDetailInvoice inherits these keys.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An invoice. note holds JSON text (title, kids, kids2, picker).
 */
public class BillData implements Serializable {

    @SerializedName("invoice_id")
    @Expose
    private String invoice_id;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("total_bill")
    @Expose
    private String total_bill;

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getNote() {
        return note;
    }

    public String getTotal_bill() {
        return total_bill;
    }
}
