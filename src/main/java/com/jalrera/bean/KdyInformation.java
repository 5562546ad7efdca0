/*
 * Holds five String fields, pksk_uiid, pksk_noid, pksk_freight, pksk_freight_state and
 * pkc_ref_uiid. Each has a plain getter and setter and no validation.
 */
package com.jalrera.bean;

public class KdyInformation {

	private String pksk_uiid;
	private String pksk_noid;
	/**
	 * pksk_freight and pksk_freight_state stay strings, so an amount must be parsed before any
	 * arithmetic. A field that was never set stays null.
	 */
	private String pksk_freight;
	private String pksk_freight_state;
	private String pkc_ref_uiid;
	public String getPksk_uiid() {
		return pksk_uiid;
	}
	public void setPksk_uiid(String pksk_uiid) {
		this.pksk_uiid = pksk_uiid;
	}
	public String getPksk_noid() {
		return pksk_noid;
	}
	public void setPksk_noid(String pksk_noid) {
		this.pksk_noid = pksk_noid;
	}
	public String getPksk_freight() {
		return pksk_freight;
	}
	public void setPksk_freight(String pksk_freight) {
		this.pksk_freight = pksk_freight;
	}
	public String getPksk_freight_state() {
		return pksk_freight_state;
	}
	public void setPksk_freight_state(String pksk_freight_state) {
		this.pksk_freight_state = pksk_freight_state;
	}
	public String getPkc_ref_uiid() {
		return pkc_ref_uiid;
	}
	public void setPkc_ref_uiid(String pkc_ref_uiid) {
		this.pkc_ref_uiid = pkc_ref_uiid;
	}

}
