/*
 * Holds thirty-one String fields in two groups: user and sbu_ fields, and a pko_ group. Each field
 * has one plain getter and setter. No method checks, trims or converts anything, so every field is
 * null until set and keeps exactly the reference passed in. The pko_ group's accessors come first
 * in the file even though its fields are declared second.
 */
package com.jalrera.bean;

public class UserInformation {

    /**
     * toString is not overridden, so printing an instance shows the class name and hash code, not
     * any field.
     */
    private String user_id;
    private String user_code;
    private String user_pass;
    private String name;
    private String mobile;
    private String email;
    private String sysmodel;
    /**
     * sbu_account and sbu_scores repeat the two fields of MyMoney under the same names. The
     * classes share no code, so copying between them is done field by field.
     */
    private String sbu_account;
    private String sbu_scores;
    /**
     * active_phone_time is a string, not a date type, so comparing times needs parsing first.
     */
    private String active_phone_time;
    private String sbu_weixin;
    private String userpic;
    private String sbu_alipay;
    private String sbu_career;
    /**
     * sbu_sex, sbu_career and sbu_like accept any string, and no allowed values are defined here.
     */
    private String sbu_sex;
    private String sbu_like;


    /**
     * The pko_ group has no link to the user fields in code. For example, setting pko_name does
     * not touch name.
     */
    private String pko_name;
    private String pko_building;
    /**
     * Three numbered relative mobile fields are used instead of a list. That leaves room for at
     * most three numbers, and a fourth needs a new field.
     */
    private String pko_relative_mobile1;
    private String pko_relative_mobile2;
    private String pko_relative_mobile3;
    /**
     * pko_province, pko_city, pko_county and pko_street are separate strings. Joining them into
     * one address text is left to callers.
     */
    private String pko_province;
    private String pko_city;
    private String pko_county;
    private String pko_street;
    /**
     * pko_ref_uiid uses the _ref_uiid suffix also seen in pkc_ref_uiid and sbu_ref_uiid of the
     * other beans. pko_pko_uiid and pko_pko_state repeat the prefix exactly as written.
     */
    private String pko_ref_uiid;
    private String pko_ref_title;
    private String pko_pko_uiid;
    private String pko_pko_state;
    /**
     * pko_location_x and pko_location_y are strings, like kdyLocationX and kdyLocationY in
     * CourierList. A coordinate must be parsed before any distance math, and null or non-numeric
     * text must be handled.
     */
    private String pko_location_x;
    private String pko_location_y;

    public String getPko_name() {
        return pko_name;
    }

    public void setPko_name(String pko_name) {
        this.pko_name = pko_name;
    }

    public String getPko_building() {
        return pko_building;
    }

    public void setPko_building(String pko_building) {
        this.pko_building = pko_building;
    }

    public String getPko_relative_mobile1() {
        return pko_relative_mobile1;
    }

    public void setPko_relative_mobile1(String pko_relative_mobile1) {
        this.pko_relative_mobile1 = pko_relative_mobile1;
    }

    public String getPko_relative_mobile2() {
        return pko_relative_mobile2;
    }

    public void setPko_relative_mobile2(String pko_relative_mobile2) {
        this.pko_relative_mobile2 = pko_relative_mobile2;
    }

    public String getPko_relative_mobile3() {
        return pko_relative_mobile3;
    }

    public void setPko_relative_mobile3(String pko_relative_mobile3) {
        this.pko_relative_mobile3 = pko_relative_mobile3;
    }

    public String getPko_province() {
        return pko_province;
    }

    public void setPko_province(String pko_province) {
        this.pko_province = pko_province;
    }

    public String getPko_city() {
        return pko_city;
    }

    public void setPko_city(String pko_city) {
        this.pko_city = pko_city;
    }

    public String getPko_county() {
        return pko_county;
    }

    public void setPko_county(String pko_county) {
        this.pko_county = pko_county;
    }

    public String getPko_street() {
        return pko_street;
    }

    public void setPko_street(String pko_street) {
        this.pko_street = pko_street;
    }

    public String getPko_ref_uiid() {
        return pko_ref_uiid;
    }

    public void setPko_ref_uiid(String pko_ref_uiid) {
        this.pko_ref_uiid = pko_ref_uiid;
    }

    public String getPko_ref_title() {
        return pko_ref_title;
    }

    public void setPko_ref_title(String pko_ref_title) {
        this.pko_ref_title = pko_ref_title;
    }

    public String getPko_pko_uiid() {
        return pko_pko_uiid;
    }

    public void setPko_pko_uiid(String pko_pko_uiid) {
        this.pko_pko_uiid = pko_pko_uiid;
    }

    public String getPko_pko_state() {
        return pko_pko_state;
    }

    public void setPko_pko_state(String pko_pko_state) {
        this.pko_pko_state = pko_pko_state;
    }

    public String getPko_location_x() {
        return pko_location_x;
    }

    public void setPko_location_x(String pko_location_x) {
        this.pko_location_x = pko_location_x;
    }

    public String getPko_location_y() {
        return pko_location_y;
    }

    public void setPko_location_y(String pko_location_y) {
        this.pko_location_y = pko_location_y;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSysmodel() {
        return sysmodel;
    }

    public void setSysmodel(String sysmodel) {
        this.sysmodel = sysmodel;
    }

    public String getSbu_account() {
        return sbu_account;
    }

    public void setSbu_account(String sbu_account) {
        this.sbu_account = sbu_account;
    }

    public String getSbu_scores() {
        return sbu_scores;
    }

    public void setSbu_scores(String sbu_scores) {
        this.sbu_scores = sbu_scores;
    }

    public String getActive_phone_time() {
        return active_phone_time;
    }

    public void setActive_phone_time(String active_phone_time) {
        this.active_phone_time = active_phone_time;
    }

    public String getSbu_weixin() {
        return sbu_weixin;
    }

    public void setSbu_weixin(String sbu_weixin) {
        this.sbu_weixin = sbu_weixin;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getSbu_alipay() {
        return sbu_alipay;
    }

    public void setSbu_alipay(String sbu_alipay) {
        this.sbu_alipay = sbu_alipay;
    }

    public String getSbu_career() {
        return sbu_career;
    }

    public void setSbu_career(String sbu_career) {
        this.sbu_career = sbu_career;
    }

    public String getSbu_like() {
        return sbu_like;
    }

    public void setSbu_like(String sbu_like) {
        this.sbu_like = sbu_like;
    }

    public String getSbu_sex() {
        return sbu_sex;
    }

    public void setSbu_sex(String sbu_sex) {
        this.sbu_sex = sbu_sex;
    }
}
