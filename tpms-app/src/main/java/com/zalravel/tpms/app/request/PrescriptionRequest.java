/*
 * Holds the criteria of a prescription query: a required organisation id, plus optional filters
 * for patient id, prescription number, branch names and statuses.
 */
package com.zalravel.tpms.app.request;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class PrescriptionRequest {

	@NotNull
	@NotEmpty
	@NotBlank
	private String orgId;
	private String patientId;
	private String prescriptionNumber;
	/**
	 * Both lists start empty, so their getters return a non-null list unless a setter is called
	 * with null; the setters store the list they are given.
	 */
	private List<String> branchName = new ArrayList<>();
	private List<String> prescriptionStatus = new ArrayList<>();

	public String getOrgId() {
		return this.orgId;
	}

	public void setOrgId(final String orgId) {
		this.orgId = orgId;
	}

	public String getPatientId() {
		return this.patientId;
	}

	public void setPatientId(final String patientId) {
		this.patientId = patientId;
	}

	public String getPrescriptionNumber() {
		return this.prescriptionNumber;
	}

	public void setPrescriptionNumber(final String prescriptionNumber) {
		this.prescriptionNumber = prescriptionNumber;
	}

	public List<String> getBranchName() {
		return this.branchName;
	}

	public void setBranchName(final List<String> branchName) {
		this.branchName = branchName;
	}

	public List<String> getPrescriptionStatus() {
		return this.prescriptionStatus;
	}

	public void setPrescriptionStatus(final List<String> prescriptionStatus) {
		this.prescriptionStatus = prescriptionStatus;
	}

}
