/*
 * Gson fills this from message data, and DataManager.addNewsChat stores it. Every field has both a
 * getter and a setter, so the database layer can map columns to the object and back in either
 * direction.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news comment kept in the local news_chat table (Db.NewsChatTable). Read by Gson from a C2
 * message's data; id stays null unless the message has one, so SQLite assigns the row id.
 */
public class NewsChat {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The same text key that updateReadedChat takes as staffNewsId, so both must use one string
     * form for the read marking to match these rows.
     */
    @SerializedName("staff_news_id")
    @Expose
    private String staff_news_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("command")
    @Expose
    private String command;
    @SerializedName("from")
    @Expose
    private String from;
    /**
     * Kept as the sender's text; nothing here parses it.
     */
    @SerializedName("created_at")
    @Expose
    private String created_at;
    /**
     * Primitive int, so a message without status parses as 0, and 0 is the state every fresh
     * comment starts in.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStaff_news_id() {
        return staff_news_id;
    }

    public void setStaff_news_id(String staff_news_id) {
        this.staff_news_id = staff_news_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
