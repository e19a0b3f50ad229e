/*
 * Lists prescription states, each with the string returned by status(); DrugFactsServiceImpl uses
 * these strings as query filter values.
 */
package com.zalravel.tpms.model;

public enum PrescriptionStatus {
	DRAFT("Draft"),
	REJECTED("Rejected"),
	PENDING_REVIEW("Pending"),
	APPROVED("Approved"),
	DISPENSED("Dispensed"),
	COUNSELLING_PENDING("CounsellingPending"),
	UNKNOWN("Unknown"),
	RESTOCK("Restock"),
	DELETED("Deleted");
	
	private String status;
	
	PrescriptionStatus(String status) {
		this.status = status;
	}
	
	public String status() {
		return this.status;
	}
}
