/*
 * Holds a picked community as plain strings so it can travel in an Intent as a Serializable extra.
 * Every field is a String, so the whole object serializes without extra work.
 */
package com.jalrera.bean;

import java.io.Serializable;

/**
 * A residential community (小区) picked for the user's address; passed between screens as a
 * Serializable extra.
 */
public class XiaoQuItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps the class's stream id the same when the class is edited.
     * Without it, Java derives the id from the class's shape, and reading an older serialized form
     * would fail.
     */
    private static final long serialVersionUID = 1L;
    private String d;
    private String pkr_address;
    private String pkr_title;
    private String pkr_uiid;
    private String state;
    private String stateCheck;

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getPkr_address() {
        return pkr_address;
    }

    public void setPkr_address(String pkr_address) {
        this.pkr_address = pkr_address;
    }

    public String getPkr_title() {
        return pkr_title;
    }

    public void setPkr_title(String pkr_title) {
        this.pkr_title = pkr_title;
    }

    public String getPkr_uiid() {
        return pkr_uiid;
    }

    public void setPkr_uiid(String pkr_uiid) {
        this.pkr_uiid = pkr_uiid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateCheck(String stateCheck) {
        this.stateCheck = stateCheck;
    }
}
