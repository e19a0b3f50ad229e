package com.zalravel.tpms.service;

import com.google.common.collect.Multimap;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.MedicationInfo;
import com.zalravel.tpms.Prescription;

import java.text.ParseException;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Filter multimaps may repeat a key. DrugFactsServiceImpl passes five prescriptionStatus entries
 * in one map.
 */
public interface PrescriptionService {
	
	// Extract label OCR contents
	public String transformLabelData(String labelData);
	
	// Process label contents and persist prescription data
	public String persistPrescriptionData(String labelData, String orgId, String branchName) throws Exception;
	
	// Get prescription data from prescription collection
	public Prescription getPrescriptionData(String apoName);
	
	// Get prescription data from prescription collection
	public List<Prescription> getPrescriptionData(Multimap<String,String> filterMap);
	
	// Get prescription data from prescription collection
	public List<Prescription> getPrescriptionData();
	
	// Update prescription data from prescription collection
	public void updatePrescriptionData(Prescription prescription, String orgId, String branchName);
	
	/**
	 * filterCriteria can hold several values under one key.
	 */
	MedicationInfo getMedicationInfo(Multimap<String, String> filterCriteria);
	public String persistMigrationData(String labelData, String prescriptionStatus, String rejectReason,
			String createdDate, String updatedDate, String orgId, String branchName) throws Exception;

	public void deletePrescriptionData(String prescriptionNumber, String orgId, String branchName);
	
	/**
	 * Declares the checked exceptions that waiting on a future with get() throws.
	 */
	public DURInfo fetchDrugInteractions(final Prescription prescription) throws InterruptedException, ExecutionException;
	
	/**
	 * Returns a raw List. The dates arrive as strings, so parsing them can throw ParseException.
	 */
	public List getApprovedScriptsByDateRange(String orgId, String branchName, String startDateTime, String stopDateTime) throws ParseException;

}
