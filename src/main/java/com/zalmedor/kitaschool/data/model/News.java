/*
 * Wraps one page of events with counts for paging, all filled by Gson. The boxed counts stay null
 * when missing, so check them before unboxing.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of news: the list under "data" and its counts.
 */
public class News {

    @SerializedName("data")
    @Expose
    private List<NewsData> data;
    @SerializedName("total_data")
    @Expose
    private Integer totalData;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;

    public List<NewsData> getData() {
        return data;
    }

    public Integer getTotalData() {
        return totalData;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
