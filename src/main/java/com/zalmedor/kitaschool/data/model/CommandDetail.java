/*
 * One comment row read by Gson through seven keys and exposed only through getters, so a list can
 * show the text, its time, and the sender's photo and titles.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on a staff news entry.
 */
public class CommandDetail {

    @SerializedName("apk_login_id")
    @Expose
    private String apk_login_id;
    @SerializedName("command")
    @Expose
    private String command;
    /**
     * Kept as the server's text, so it must be parsed before rows can be ordered by time.
     */
    @SerializedName("created_at")
    @Expose
    private String created_at;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Boxed: null if the key is missing, so use equals or check for null before unboxing.
     */
    @SerializedName("source")
    @Expose
    private Integer source;
    @SerializedName("title_1")
    @Expose
    private String title_1;
    @SerializedName("title_2")
    @Expose
    private String title_2;

    public String getApk_login_id() {
        return apk_login_id;
    }

    public String getCommand() {
        return command;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getSource() {
        return source;
    }

    public String getTitle_1() {
        return title_1;
    }

    public String getTitle_2() {
        return title_2;
    }
}
