/*
 * Lists one prescription for text notices: the Rx number plus the customer's name and number.
 * Jackson takes property names from the getters, so the keys come out as rxNumber, customer_name
 * and customer_number, underscores kept.
 */
package com.zalravel.tpms.model;

/**
 * One Approved prescription as listed for text notifications.
 */
public class TextNotifResponse {

	private String rxNumber;
	private String customer_name;
	private String customer_number;

	public String getRxNumber() {
		return rxNumber;
	}

	public void setRxNumber(String rxNumber) {
		this.rxNumber = rxNumber;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_number() {
		return customer_number;
	}

	public void setCustomer_number(String customer_number) {
		this.customer_number = customer_number;
	}
}
