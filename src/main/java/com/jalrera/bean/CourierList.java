/*
 * Holds sixteen String fields, each with a plain getter and setter and no checks. The class
 * implements Serializable, so an instance can be written whole with Java serialization.
 */
package com.jalrera.bean;

import java.io.Serializable;

public class CourierList implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes to this class. Changing the value makes them fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2119660494558433408L;
	private String comId;
	private String kdyId;
	private String kdyIcon;
	private String kdyMbl;
	private String kdyName;
	private String comName;
	/**
	 * distance, kdyLocationX, kdyLocationY and score are kept as strings, so arithmetic needs
	 * parsing first. Sorting them as text puts "10" before "9".
	 */
	private String distance;
	private String comIcon;
	private String kdyLocationX;
	private String kdyLocationY;
	private String bldName;
	private String bldAddress;
	/**
	 * type is a free string, and no set of values is defined or enforced here.
	 */
	private String type;
	private String score;
	private String comGuanWang;
	private String comPhone;
	
	public String getComPhone() {
		return comPhone;
	}
	public void setComPhone(String comPhone) {
		this.comPhone = comPhone;
	}
	public String getComGuanWang() {
		return comGuanWang;
	}
	public void setComGuanWang(String comGuanWang) {
		this.comGuanWang = comGuanWang;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKdyId() {
		return kdyId;
	}
	public void setKdyId(String kdyId) {
		this.kdyId = kdyId;
	}
	public String getKdyMbl() {
		return kdyMbl;
	}
	public void setKdyMbl(String kdyMbl) {
		this.kdyMbl = kdyMbl;
	}
	public String getKdyName() {
		return kdyName;
	}
	public void setKdyName(String kdyName) {
		this.kdyName = kdyName;
	}
	public String getKdyLocationX() {
		return kdyLocationX;
	}
	public void setKdyLocationX(String kdyLocationX) {
		this.kdyLocationX = kdyLocationX;
	}
	public String getKdyLocationY() {
		return kdyLocationY;
	}
	public void setKdyLocationY(String kdyLocationY) {
		this.kdyLocationY = kdyLocationY;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getBldName() {
		return bldName;
	}
	public void setBldName(String bldName) {
		this.bldName = bldName;
	}
	public String getBldAddress() {
		return bldAddress;
	}
	public void setBldAddress(String bldAddress) {
		this.bldAddress = bldAddress;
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
	public String getKdyIcon() {
		return kdyIcon;
	}
	public void setKdyIcon(String kdyIcon) {
		this.kdyIcon = kdyIcon;
	}
	public String getComIcon() {
		return comIcon;
	}
	public void setComIcon(String comIcon) {
		this.comIcon = comIcon;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}

}
