/*
 * Holds the NDC codes, date of birth and gender that DrugFactsServiceImpl fills one field at a
 * time and posts as the JSON body of a drug-interactions request. toString puts each field on its
 * own line, with the name right before the value (e.g. "dob1980-01-01"); a null code array prints
 * as "null".
 */
package com.zalravel.tpms.model;

import java.util.Arrays;

public class InteractionsRequest {
	private String[] ndcCodes;
	private String dob;
	private String gender;

	public String[] getNdcCodes() {
		return ndcCodes;
	}

	public void setNdcCodes(String[] ndcCodes) {
		this.ndcCodes = ndcCodes;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public InteractionsRequest(){}
	
	public InteractionsRequest(String[] ndcCodes, String dob, String gender) {
		this.ndcCodes = ndcCodes;
		this.dob = dob;
		this.gender = gender;
	}
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ndcCodes"+Arrays.deepToString(this.ndcCodes)+"\n");
		buf.append("dob"+this.dob+"\n");
		buf.append("gender"+this.gender+"\n");
		return buf.toString();
	}
}
