/*
 * Holds seven String fields with plain getters and setters. YuYueTiXingAdapter reads pkre_noid and
 * pkre_mobile for display, pkre_state to pick the button, and pkre_uiid as the id sent on close.
 */
package com.jalrera.bean;

public class YuYueTiXing {
    private String pkre_mobile;
    private String pkre_noid;
    private String sbu_ref_uiid;
    private String pkc_ref_uiid;
    /**
     * YuYueTiXingAdapter does not read pkre_type or sbu_ref_uiid.
     */
    private String pkre_type;
    private String pkre_uiid;
    /**
     * YuYueTiXingAdapter counts only the exact string "1" as the active state. Null, "01" or " 1"
     * all fall into its other branch.
     */
    private String pkre_state;

    public String getPkre_state() {
        return pkre_state;
    }

    public void setPkre_state(String pkre_state) {
        this.pkre_state = pkre_state;
    }

    public String getPkc_ref_uiid() {
        return pkc_ref_uiid;
    }

    public void setPkc_ref_uiid(String pkc_ref_uiid) {
        this.pkc_ref_uiid = pkc_ref_uiid;
    }

    public String getSbu_ref_uiid() {
        return sbu_ref_uiid;
    }

    public void setSbu_ref_uiid(String sbu_ref_uiid) {
        this.sbu_ref_uiid = sbu_ref_uiid;
    }

    public String getPkre_noid() {
        return pkre_noid;
    }

    public void setPkre_noid(String pkre_noid) {
        this.pkre_noid = pkre_noid;
    }

    public String getPkre_type() {
        return pkre_type;
    }

    public void setPkre_type(String pkre_type) {
        this.pkre_type = pkre_type;
    }

    public String getPkre_mobile() {
        return pkre_mobile;
    }

    public void setPkre_mobile(String pkre_mobile) {
        this.pkre_mobile = pkre_mobile;
    }

    public String getPkre_uiid() {
        return pkre_uiid;
    }

    public void setPkre_uiid(String pkre_uiid) {
        this.pkre_uiid = pkre_uiid;
    }
}
