/*
 * Holds one map point with contact, company, rating, a numeric d and a file path; the ten-string
 * constructor parses the numbers, while the three-argument one sets only name and location.
 */
package com.alvodex.carmap.utils;

import com.baidu.mapapi.model.LatLng;

public class LocationData {
	private String id;
	private String name;
	private String mobile;
	private String pkb_company;
	private String ch_name;
	private String pzbf_filepath;
	private LatLng location;
	private double sbu_pingjia;
	/**
	 * Boxed, so it stays null unless the ten-string constructor or setD sets it.
	 */
	private Double d;

	
	public LocationData() {
		this.location = null;
	}

	public LocationData(String id, String name, String mobile, String pksk_sendx, String pksk_sendy,String sbu_pingjia,String ch_name,String pkb_company,String d,String pzbf_filepath) {
		this.id=id;
		this.name=name;
		this.mobile=mobile;
		this.pkb_company=pkb_company;
		this.ch_name=ch_name;
		this.pzbf_filepath=pzbf_filepath;
		this.sbu_pingjia=sbu_pingjia==null||"".equals(sbu_pingjia)?0:Double.parseDouble(sbu_pingjia);
		// A null or empty d becomes 0.0; any other text must parse as a double.
		this.d=d==null||"".equals(d)?0:Double.parseDouble(d);
		// Unlike rating and d, coordinates have no empty check: a null string throws
		// NullPointerException and an empty one NumberFormatException; x is the latitude and y the
		// longitude.
		this.location = new LatLng(Double.parseDouble(pksk_sendx),Double.parseDouble(pksk_sendy));

	}

	/**
	 * Leaves id, mobile, company and path null, rating 0 and d null.
	 */
	public LocationData(String name, double pksk_sendx,double pksk_sendy) {
		this.name = name;
        this.location = new LatLng(pksk_sendx, pksk_sendy);
	}

	public LatLng getLocation() {
		return location;
	}
	public double getSbu_pingjia() {
		return sbu_pingjia;
	}
	public String getPzbf_filepath() {
		return pzbf_filepath;
	}

	public void setPzbf_filepath(String pzbf_filepath) {
		this.pzbf_filepath = pzbf_filepath;
	}

	public void setSbu_pingjia(double sbu_pingjia) {
		this.sbu_pingjia = sbu_pingjia;
	}

	public String getCh_name() {
		return ch_name;
	}

	public void setCh_name(String ch_name) {
		this.ch_name = ch_name;
	}

	public String getPkb_company() {
		return pkb_company;
	}

	public void setPkb_company(String pkb_company) {
		this.pkb_company = pkb_company;
	}

	public Double getD() {
		return d;
	}

	public void setD(Double d) {
		this.d = d;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
