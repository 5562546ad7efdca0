/*
 * Holds one map point with an id, name, phone number and a numeric rating; the six-string
 * constructor turns record fields into a LatLng and a double, treating missing numbers as zero.
 */
package com.alvodex.carmap.utils;

import com.baidu.mapapi.model.LatLng;

public class CopyOfLocationData {
	private String id;
	private String name;
	private String mobile;
	private LatLng location;
	private double sbu_pingjia;
	
	/**
	 * Leaves location null, so getLocation returns null until setLocation is called.
	 */
	public CopyOfLocationData() {
		this.location = null;
	}

	public CopyOfLocationData(String id,String name,String mobile, String pko_location_x, String pko_location_y,String sbu_pingjia) {
		this.id=id;
		this.name=name;
		this.mobile=mobile;
		// A null or empty rating becomes 0; any other text must parse as a double, or a
		// NumberFormatException is thrown.
		this.sbu_pingjia=sbu_pingjia==null||"".equals(sbu_pingjia)?0:Double.parseDouble(sbu_pingjia);
		System.out.println(pko_location_x + "  " + pko_location_y);
		// x becomes the LatLng latitude and y the longitude; a null or empty one becomes 0, e.g. x
		// "" and y "116.4" gives (0, 116.4).
		this.location = new LatLng(pko_location_x == null || "".equals(pko_location_x) ? 0 : Double.parseDouble(pko_location_x), 
				pko_location_y == null || "".equals(pko_location_y) ? 0:Double.parseDouble(pko_location_y));

	}

	public CopyOfLocationData(String name, double pko_location_x,
			double pko_location_y) {
		this.name = name;
        this.location = new LatLng(pko_location_x, pko_location_y);
	}

	public LatLng getLocation() {
		return location;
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
	public double getSbu_pingjia() {
		return sbu_pingjia;
	}

	public void setSbu_pingjia(double sbu_pingjia) {
		this.sbu_pingjia = sbu_pingjia;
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
