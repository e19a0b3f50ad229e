package com.zalravel.tpms.service;

import com.zalravel.tpms.Allergy;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.Warning;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * In DrugFactsServiceImpl, fetchDrugInteractions may complete with null and getNDCImageInfo with
 * an empty string.
 */
public interface DrugFactsService {
	CompletableFuture<List<Warning>> fetchWarnings();
	
	CompletableFuture<List<Allergy>> fetchAllergies();
	
	CompletableFuture<DURInfo> fetchDrugInteractions(Prescription prescription);

	CompletableFuture<String> getNDCImageInfo(String ndcNumber);
}
