/*
 * One stored message row. The sender and the receiver each carry a label, an id and an imei
 * string, cmd_type gives the kind of message, and data keeps the payload text. There are no Gson
 * annotations, so the code that builds a row sets each field by hand before
 * DataManager.addNotification stores it, and getAllNotification can then filter rows on cmd_type.
 */
package com.zalmedor.kitaschool.data.model;

/**
 * A row of the local notifications table (Db.NotificationTable), filled from FCM or socket messages.
 * id is null until stored, so SQLite assigns the row id.
 */
public class Notification {

    private Integer id;
    private String trans_id;
    private String from;
    private String from_id;
    private String from_imei;
    private String to;
    private String to_id;
    private String to_imei;
    /**
     * Matched by raw SQL text, such as the where tail passed to getAllNotification, so stored
     * values must match that text exactly.
     */
    private String cmd_type;
    /**
     * Payload text, stored as is.
     */
    private String data;
    private String created_at;
    /**
     * Primitive int, so a row that is never given a status holds 0.
     */
    private int status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_imei() {
        return from_imei;
    }

    public void setFrom_imei(String from_imei) {
        this.from_imei = from_imei;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_imei() {
        return to_imei;
    }

    public void setTo_imei(String to_imei) {
        this.to_imei = to_imei;
    }

    public String getCmd_type() {
        return cmd_type;
    }

    public void setCmd_type(String cmd_type) {
        this.cmd_type = cmd_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
