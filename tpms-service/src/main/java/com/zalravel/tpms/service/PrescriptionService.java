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
	public String persitPrescriptionData(String orgId, String userId, String labelData) throws Exception;
	
	// Get prescription data from prescription collection
	public Prescription getPrescriptionData(String prescriptionId);
	
	// Get prescription data from prescription collection
	public List<Prescription> getPrescriptionData(Multimap<String,String> filterMap);
	
	// Get prescription data from prescription collection
	public List<Prescription> getPrescriptionData();
	
	// Update prescription data from prescription collection
	public void updatePrescriptionData(Prescription prescription, String patientId, String userId);
	
	/**
	 * filterCriteria can hold several values under one key.
	 */
	MedicationInfo getMedicationInfo(Multimap<String, String> filterCriteria);
	public String persistMigrationData(String orgId, String branchId, String patientId,
			String prescriptionStatus, String migrationSource, String userId, String labelData) throws Exception;

	public void deletePrescriptionData(String orgId, String patientId, String userId);
	
	/**
	 * Declares the checked exceptions that waiting on a future with get() throws.
	 */
	public DURInfo fetchDrugInteractions(final Prescription prescription) throws InterruptedException, ExecutionException;
	
	/**
	 * Returns a raw List. The dates arrive as strings, so parsing them can throw ParseException.
	 */
	public List getApprovedScriptsByDateRange(String patientId, String startDate, String endDate, String locationId) throws ParseException;

}
