/*
 * Two private String fields, pushType and advsUrl, and no methods.
 */
package com.jalrera.bean;

public class PushMsg {
	private String pushType;
	private String advsUrl;
}
