/*
 * Holds eight String fields, each with a plain getter and setter. Nothing is validated, and every
 * field is null until set.
 */
package com.jalrera.bean;

public class MyConsignee {
	
	private String pkre_kdstate;
	private String pkc_name;
	/**
	 * pksk_noid, pksk_content and pksk_weight share the pksk_ prefix used in KdyInformation and
	 * MyKDListItem.
	 */
	private String pksk_noid;
	private String pksk_content;
	private String pksk_weight;
	/**
	 * pkre_refreshtime is a string, not a date type, so ordering or comparing times needs parsing
	 * first.
	 */
	private String pkre_refreshtime;
	/**
	 * pkre_logisticsinfo is stored as one string, and any structure inside it is left to the code
	 * that reads it.
	 */
	private String pkre_logisticsinfo;
	private String pkc_ref_uiid;
	
	public String getPkc_ref_uiid() {
		return pkc_ref_uiid;
	}
	public void setPkc_ref_uiid(String pkc_ref_uiid) {
		this.pkc_ref_uiid = pkc_ref_uiid;
	}
	public String getPkre_logisticsinfo() {
		return pkre_logisticsinfo;
	}
	public void setPkre_logisticsinfo(String pkre_logisticsinfo) {
		this.pkre_logisticsinfo = pkre_logisticsinfo;
	}
	public String getPkre_refreshtime() {
		return pkre_refreshtime;
	}
	public void setPkre_refreshtime(String pkre_refreshtime) {
		this.pkre_refreshtime = pkre_refreshtime;
	}
	public String getPksk_content() {
		return pksk_content;
	}
	public void setPksk_content(String pksk_content) {
		this.pksk_content = pksk_content;
	}
	public String getPksk_noid() {
		return pksk_noid;
	}
	public void setPksk_noid(String pksk_noid) {
		this.pksk_noid = pksk_noid;
	}
	public String getPksk_weight() {
		return pksk_weight;
	}
	public void setPksk_weight(String pksk_weight) {
		this.pksk_weight = pksk_weight;
	}
	public String getPkre_kdstate() {
		return pkre_kdstate;
	}
	public void setPkre_kdstate(String pkre_kdstate) {
		this.pkre_kdstate = pkre_kdstate;
	}
	public String getPkc_name() {
		return pkc_name;
	}
	public void setPkc_name(String pkc_name) {
		this.pkc_name = pkc_name;
	}

}
