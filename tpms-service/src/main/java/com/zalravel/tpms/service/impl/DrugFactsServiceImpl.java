/*
 * Calls a remote drug-facts API for two things: the drug interactions of a prescription and the
 * image URL for an NDC number. fetchDrugInteractions first checks a cache keyed by prescription
 * and patient. On a miss it builds a request from this prescription plus the patient's
 * prescriptions in the listed statuses, read through PrescriptionService, posts it and caches any
 * non-null reply. getNDCImageInfo posts the NDC as plain text and turns the JSON reply into a
 * prefixed image URL. Both calls share one RestTemplate and the configured base path.
 */
package com.zalravel.tpms.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalravel.tpms.Allergy;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.Warning;
import com.zalravel.tpms.cache.repository.RedisDURInfoRepository;
import com.zalravel.tpms.model.InteractionsRequest;
import com.zalravel.tpms.model.PrescriptionStatus;
import com.zalravel.tpms.service.DrugFactsService;
import com.zalravel.tpms.service.PrescriptionService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class DrugFactsServiceImpl implements DrugFactsService {
	
	private static Logger log = LoggerFactory.getLogger(DrugFactsServiceImpl.class);
	
	/**
	 * One instance serves every call; RestTemplate is thread-safe once configured.
	 */
	RestTemplate restTemplate = new RestTemplate();
	
	@Value("${service.medspanInEndPoint}")
	private String drugFactsApiBasePath;
	
	@Value("${app.ndcImagePrefix}")
	private String ndcImagePrefix;

	private PrescriptionService prescriptionService;
	
	@Autowired
	private RedisDURInfoRepository durCacheRepository;
	
	@Autowired
	DrugFactsServiceImpl(@Lazy PrescriptionService prescriptionService){
		this.prescriptionService = prescriptionService;
	}
	
	@Async
	@Override
	public CompletableFuture<List<Warning>> fetchWarnings() {
		return null;
	}

	@Async
	@Override
	public CompletableFuture<List<Allergy>> fetchAllergies() {
		return null;
	}

	@Async
	@Override
	public CompletableFuture<DURInfo> fetchDrugInteractions(final Prescription prescription) {
		// Joins the prescription number and the patient id with an underscore, e.g. "RX100" and 42
		// give "RX100_42"; a hit returns without building a payload or calling the API.
		String cacheKey = prescription.getRxInfo().getPrescriptionNumber()+"_"+prescription.getPatientInfo().getPatientId();
		DURInfo cachedDurInfo =  durCacheRepository.getValue(cacheKey);
		if(null != cachedDurInfo) {
			return CompletableFuture.completedFuture(cachedDurInfo);
		}
		
		ResponseEntity<DURInfo> durInfoResponse = null;
		DURInfo durInfo = null;
		String url = drugFactsApiBasePath + "/druginteractions/";
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			InteractionsRequest interactionsRequest = prepareDrugInteractionsPayload(prescription);
			// Interactions need at least two drugs
			if(interactionsRequest.getNdcCodes().length < 2)
				return CompletableFuture.completedFuture(null);
			
			HttpEntity<InteractionsRequest> entity = new HttpEntity<InteractionsRequest>(interactionsRequest, headers);
			durInfoResponse = restTemplate.postForEntity(url, entity, DURInfo.class);
			durInfo = null != durInfoResponse ? durInfoResponse.getBody() : null;
			// Only a non-null body is cached, so an empty reply is requested again on the next
			// call.
			if(null != durInfo) {
				durCacheRepository.setValue(cacheKey, durInfo);
			}
		} catch(Exception e) {
			// Any failure, including the history lookup or the cache write, is logged here, and the
			// future completes with it, so callers can tell it from a case with no interactions.
			log.error("durAPIError::"+e.getMessage());
			return CompletableFuture.failedFuture(e);
		}
		return CompletableFuture.completedFuture(durInfo); 
	}
	
	private InteractionsRequest prepareDrugInteractionsPayload(final Prescription incomingPrescription){
		InteractionsRequest interactionsRequest = new InteractionsRequest();
		interactionsRequest.setDob(incomingPrescription.getPatientInfo().getDateOfBirth());
		interactionsRequest.setGender(incomingPrescription.getPatientInfo().getGender());
		
		// ArrayListMultimap keeps all five prescriptionStatus entries under one key, so the query
		// gets every listed status, not just the last one.
		Multimap<String, String> filterMap = ArrayListMultimap.create();
		filterMap.put("orgId",String.valueOf(incomingPrescription.getOrgId()));
		filterMap.put("branchName",incomingPrescription.getBranchName());
		filterMap.put("patientId", String.valueOf(incomingPrescription.getPatientInfo().getPatientId()));
		filterMap.put("prescriptionStatus", PrescriptionStatus.DISPENSED.status());
		filterMap.put("prescriptionStatus", PrescriptionStatus.APPROVED.status());
		filterMap.put("prescriptionStatus", PrescriptionStatus.DRAFT.status());
		filterMap.put("prescriptionStatus", PrescriptionStatus.PENDING_REVIEW.status());
		filterMap.put("prescriptionStatus", PrescriptionStatus.COUNSELLING_PENDING.status());
		
		// A set, so an NDC shared by this prescription and its history is sent once; current A
		// plus history A gives one code, and the caller skips the API.
		Set<String> ndcNumbers = new HashSet<String>();
		//Add the current ndcNumber for calculating interactions.
		ndcNumbers.add(incomingPrescription.getRxInfo().getNdcNumber());
		
		//Get the patient's prescriptions based on the prescription status filter
		List<Prescription> batchPrescriptionList = prescriptionService.getPrescriptionData(filterMap);
		System.out.println(" prescriptionHistory Size :: "+batchPrescriptionList.size());
		if(batchPrescriptionList.size() > 0) {
			batchPrescriptionList.forEach(prescription->{
				// Only prescriptions with refills left count: 3 allowed with 1 used leaves 2 and
				// is added, while 3 with 3 used leaves 0 and is skipped.
				int remainingRefills = prescription.getRxInfo().getMaximumRefillsAllowed() - prescription.getRxInfo().getCurrentRefillCount();
				if(remainingRefills > 0)
					ndcNumbers.add(prescription.getRxInfo().getNdcNumber());
			});
		} else{
			log.info("No prescription history exist for the patient");
		}
		String[] ndcCodes = ndcNumbers.toArray(new String[ndcNumbers.size()]);
		interactionsRequest.setNdcCodes(ndcCodes);
		return interactionsRequest;
	}

	@Async
	@Override
	public CompletableFuture<String> getNDCImageInfo(String ndcNumber) {
		// Stays empty when the reply is an empty JSON object or drugImageUrl is missing or blank.
		String imageUrl = "";
		String url = drugFactsApiBasePath + "/ndcImage";
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.TEXT_PLAIN);
			HttpEntity<String> entity = new HttpEntity<String>(ndcNumber,headers);
			ResponseEntity<String> imgEntity = restTemplate.postForEntity(url, entity, String.class);
			String body = imgEntity.getBody();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode readTree = mapper.readTree(body);
			if(readTree!=null && readTree.size() > 0)
			{	
				// If drugImageUrl is JSON null or not text, textValue() gives null, which the
				// blank check keeps, so the future completes with null.
				if(readTree.get("drugImageUrl")!=null)
					imageUrl = readTree.get("drugImageUrl").textValue();
				// A non-blank relative URL gets ndcImagePrefix in front, e.g. "img/1.png" becomes
				// the prefix followed by "img/1.png".
				imageUrl = StringUtils.isNotBlank(imageUrl)?ndcImagePrefix+imageUrl:imageUrl;
			}
		}catch (Exception e) {
			// The exception is printed, not rethrown, so a failed call completes normally with the
			// empty string.
			e.printStackTrace();
		}
		return CompletableFuture.completedFuture(imageUrl); 
	}

}
