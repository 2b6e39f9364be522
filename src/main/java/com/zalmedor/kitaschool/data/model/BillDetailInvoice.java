/*
 * Adds schedule and payment fields to the BillData keys. Gson fills inherited and own fields from
 * one JSON object because it walks superclass fields too. Every field is a string reached only
 * through a getter, so dates, tenor and status keep the form the server sends, and any reader must
 * parse them itself.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The invoice of a BillDetail: the BillData keys plus due date, tenor and payment state.
 */
public class BillDetailInvoice extends BillData {

    @SerializedName("current_due_date")
    @Expose
    private String current_due_date;
    @SerializedName("tenor")
    @Expose
    private String tenor;
    @SerializedName("payment_date")
    @Expose
    private String payment_date;
    @SerializedName("no_rek_customer_name")
    @Expose
    private String no_rek_customer_name;
    @SerializedName("no_rek_customer")
    @Expose
    private String no_rek_customer;
    @SerializedName("method_payment")
    @Expose
    private String method_payment;
    /**
     * A string rather than a number or enum, so whatever value the server sends is kept as is and
     * compared as text.
     */
    @SerializedName("payment_status")
    @Expose
    private String payment_status;

    public String getCurrent_due_date() {
        return current_due_date;
    }

    public String getTenor() {
        return tenor;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public String getNo_rek_customer_name() {
        return no_rek_customer_name;
    }

    public String getNo_rek_customer() {
        return no_rek_customer;
    }

    public String getMethod_payment() {
        return method_payment;
    }

    public String getPayment_status() {
        return payment_status;
    }
}
