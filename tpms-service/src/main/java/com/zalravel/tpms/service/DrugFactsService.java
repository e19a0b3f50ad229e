package com.zalravel.tpms.service;

import com.zalravel.tpms.Allergy;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.Warning;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * In DrugFactsServiceImpl, fetchDrugInteractions completes with null when there are fewer than two
 * drugs and exceptionally when the lookup fails; getNDCImageInfo may complete with an empty string.
 */
public interface DrugFactsService {
	CompletableFuture<List<Warning>> fetchWarnings();
	
	CompletableFuture<List<Allergy>> fetchAllergies();
	
	CompletableFuture<DURInfo> fetchDrugInteractions(Prescription prescription);

	CompletableFuture<String> getNDCImageInfo(String ndcNumber);
}
