/*
 * Wraps one page of news comments with two totals used for paging, all filled by Gson. The counts
 * are boxed, so an absent key gives null, and unboxing it throws.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of staff_news_command: the list under "data" and its counts.
 */
public class Command {

    @SerializedName("data")
    @Expose
    private List<CommandDetail> data;
    @SerializedName("total_page")
    @Expose
    private Integer total_page;
    @SerializedName("total_chat")
    @Expose
    private Integer total_chat;

    public List<CommandDetail> getData() {
        return data;
    }

    public Integer getTotal_page() {
        return total_page;
    }

    public Integer getTotal_chat() {
        return total_chat;
    }
}
