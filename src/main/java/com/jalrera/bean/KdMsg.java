package com.jalrera.bean;

/**
 * One tracking event of a parcel: its time and text.
 */
public class KdMsg {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
