/*
 * Holds nineteen String fields with plain getters and setters. There is a pkre_/pksk_/pkc_ group,
 * a separate myKD group, and kdyName and kdyMobile. Each setter writes only its own field, so
 * filling one group never fills the other.
 */
package com.jalrera.bean;

public class MyKDListItem {
	/**
	 * pkre_state is a string code. YuYueTiXingAdapter tests the same-named field of YuYueTiXing
	 * against "1", but nothing here reads this one.
	 */
	private String pkre_state;
	private String pkc_name;
	private String pkre_uiid;
	private String pksk_kduserid;
	private String pksk_remark;
	/**
	 * pksk_weight and pksk_size are strings, so any numeric use must parse them and handle null or
	 * non-numeric text.
	 */
	private String pksk_weight;
	private String pksk_size;
	private String pksk_consignee_name;
	private String pksk_consignee_mobile;
	private String pksk_consignee_address;
	private String kdyName;
	private String kdyMobile;
	
	/**
	 * pkc_ref_uiid also appears under the same name in KdyInformation, MyConsignee and
	 * YuYueTiXing.
	 */
	private String pkc_ref_uiid;
	/**
	 * myKDState is separate from pkre_state and myKDName is separate from pkc_name. A caller that
	 * fills only one group leaves the other group's fields null.
	 */
	private String myKDState;
	private String myKDName;
	private String myKDOrderNo;
	private String myKDNo;
	private String myKDAddressee;
	/**
	 * myKDTime is a plain string, so ordering by time needs parsing.
	 */
	private String myKDTime;
	public String getPkc_name() {
		return pkc_name;
	}
	public void setPkc_name(String pkc_name) {
		this.pkc_name = pkc_name;
	}
	public String getPkre_uiid() {
		return pkre_uiid;
	}
	public void setPkre_uiid(String pkre_uiid) {
		this.pkre_uiid = pkre_uiid;
	}
	public String getKdyName() {
		return kdyName;
	}
	public void setKdyName(String kdyName) {
		this.kdyName = kdyName;
	}
	public String getKdyMobile() {
		return kdyMobile;
	}
	public void setKdyMobile(String kdyMobile) {
		this.kdyMobile = kdyMobile;
	}
	public String getPkre_state() {
		return pkre_state;
	}
	public void setPkre_state(String pkre_state) {
		this.pkre_state = pkre_state;
	}
	public String getPksk_remark() {
		return pksk_remark;
	}
	public void setPksk_remark(String pksk_remark) {
		this.pksk_remark = pksk_remark;
	}
	public String getPksk_weight() {
		return pksk_weight;
	}
	public void setPksk_weight(String pksk_weight) {
		this.pksk_weight = pksk_weight;
	}
	public String getPksk_size() {
		return pksk_size;
	}
	public void setPksk_size(String pksk_size) {
		this.pksk_size = pksk_size;
	}
	public String getPksk_consignee_name() {
		return pksk_consignee_name;
	}
	public void setPksk_consignee_name(String pksk_consignee_name) {
		this.pksk_consignee_name = pksk_consignee_name;
	}
	public String getPksk_consignee_mobile() {
		return pksk_consignee_mobile;
	}
	public void setPksk_consignee_mobile(String pksk_consignee_mobile) {
		this.pksk_consignee_mobile = pksk_consignee_mobile;
	}
	public String getPksk_consignee_address() {
		return pksk_consignee_address;
	}
	public void setPksk_consignee_address(String pksk_consignee_address) {
		this.pksk_consignee_address = pksk_consignee_address;
	}
	public String getPksk_kduserid() {
		return pksk_kduserid;
	}
	public void setPksk_kduserid(String pksk_kduserid) {
		this.pksk_kduserid = pksk_kduserid;
	}
	public String getPkc_ref_uiid() {
		return pkc_ref_uiid;
	}
	public void setPkc_ref_uiid(String pkc_ref_uiid) {
		this.pkc_ref_uiid = pkc_ref_uiid;
	}
	public String getMyKDState() {
		return myKDState;
	}
	public void setMyKDState(String myKDState) {
		this.myKDState = myKDState;
	}
	public String getMyKDName() {
		return myKDName;
	}
	public void setMyKDName(String myKDName) {
		this.myKDName = myKDName;
	}
	public String getMyKDOrderNo() {
		return myKDOrderNo;
	}
	public void setMyKDOrderNo(String myKDOrderNo) {
		this.myKDOrderNo = myKDOrderNo;
	}
	public String getMyKDNo() {
		return myKDNo;
	}
	public void setMyKDNo(String myKDNo) {
		this.myKDNo = myKDNo;
	}
	public String getMyKDAddressee() {
		return myKDAddressee;
	}
	public void setMyKDAddressee(String myKDAddressee) {
		this.myKDAddressee = myKDAddressee;
	}
	public String getMyKDTime() {
		return myKDTime;
	}
	public void setMyKDTime(String myKDTime) {
		this.myKDTime = myKDTime;
	}

}
