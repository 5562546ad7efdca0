/*
 * Holds sbu_account and sbu_scores as strings with plain getters and setters, the same two fields
 * UserInformation carries.
 */
package com.jalrera.bean;

public class MyMoney {
	private String sbu_account;

	private String sbu_scores;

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

}
