package com.jalrera.bean;

/**
 * One entry of the user's tracking search log: the searched number, when, and the company.
 */
public class HistoryItem {
    private String value;
    private String time;
    private String comId;
    private String comName;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }
}
