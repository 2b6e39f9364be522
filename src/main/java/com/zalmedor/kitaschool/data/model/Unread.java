/*
 * Wraps a response holding a success flag and two lists, mapped from the JSON keys success, read
 * and un_read. Read entries are UnreadReadData and un_read entries are UnreadData. success is a
 * boxed Boolean, so it is null when the key is absent.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Unread {
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Starts as an empty list, so a response without this key yields an empty list. A JSON null or
     * a call to setRead(null) replaces it with null; un_read behaves the same way.
     */
    @SerializedName("read")
    @Expose
    private List<UnreadReadData> read = new ArrayList<UnreadReadData>();
    @SerializedName("un_read")
    @Expose
    private List<UnreadData> un_read = new ArrayList<UnreadData>();

    /**
     * 
     * @return
     *     The success
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The read
     */
    public List<UnreadReadData> getRead() {
        return read;
    }

    /**
     * 
     * @param read
     *     The read
     */
    public void setRead(List<UnreadReadData> read) {
        this.read = read;
    }

    /**
     * 
     * @return
     *     The un_read
     */
    public List<UnreadData> getUn_read() {
        return un_read;
    }

    /**
     * 
     * @param un_read
     *     The un_read
     */
    public void setUn_read(List<UnreadData> un_read) {
        this.un_read = un_read;
    }
}
