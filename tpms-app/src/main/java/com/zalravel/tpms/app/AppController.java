/*
 * Exposes the first-version prescription REST endpoints and hands nearly all work to
 * PrescriptionService, either turning query parameters into a Guava multimap of filters or passing
 * request bodies straight through. Most handlers substitute a fixed default branch name when none
 * is given, then call the matching service method with orgId and branch. The class also turns on
 * Mongo repository scanning for the db package and async support, and publishes a RestTemplate
 * bean. Handlers keep no state between calls; the two injected services are the only shared
 * collaborators.
 */
package com.zalravel.tpms.app;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.MedicationInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.model.PrescriptionStatus;
import com.zalravel.tpms.service.MyService;
import com.zalravel.tpms.service.PrescriptionService;

import io.swagger.annotations.Api;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@EnableMongoRepositories(basePackages = "com.zalravel.tpms.db")
@EnableAutoConfiguration
@EnableAsync
@CrossOrigin
@Api(tags = "PrescriptionManagement")
public class AppController implements BaseController {
	@Autowired
	private MyService myService;

	@Autowired
	private PrescriptionService prescriptionService;

	/**
	 * Written to only by the batch update, to record each prescription number that failed.
	 */
	private static Logger log = LoggerFactory.getLogger(AppController.class);

	@GetMapping("/")
	public String home() {
		return myService.message();
	}

	/**
	 * Registers a RestTemplate built from Spring Boot's auto-configured builder so other beans can
	 * inject it.
	 */
	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}

	/**
	 * Accepts a plain-text body, passes it unchanged to transformLabelData and always answers 200
	 * with whatever that returns.
	 */
	@PostMapping(path = "/transform", consumes = MediaType.TEXT_PLAIN_VALUE)
	public ResponseEntity<Object> transform(@RequestBody String msg) {
		return new ResponseEntity<>(prescriptionService.transformLabelData(msg), HttpStatus.OK);
	}

	/**
	 * Builds a multimap of filters from the query string and returns the service's matching
	 * prescriptions. A multimap lets branchName and prescriptionStatus repeat:
	 * branchName=A&branchName=B&prescriptionStatus=APPROVED gives two branchName entries and one
	 * status entry, alongside orgId.
	 */
	@GetMapping(path = "/prescription")
	public List<Prescription> getPrescriptions(@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "patientId", required = false) String patientId,
			@RequestParam(name = "prescriptionStatus", required = false) String[] prescriptionStatus,
			@RequestParam(name = "prescriptionNumber", required = false) String prescriptionNumber,
			@RequestParam(name = "branchName", required = false) String[] branchName) {
		List<Prescription> prescriptionData;
		Multimap<String, String> filterMap = ArrayListMultimap.create();
		if (null != branchName && branchName.length > 0) {
			for (String branch : branchName) {
				filterMap.put("branchName", branch);
			}
		} else {
			// With no branch parameter the query is limited to the fixed default branch, so
			// omitting it never widens results to all branches.
			filterMap.put("branchName", "Chama");
		}
		filterMap.put("orgId", orgId);
		// A blank patientId is dropped instead of being matched as an empty value;
		// prescriptionNumber below is treated the same way.
		if (StringUtils.isNotBlank(patientId)) {
			filterMap.put("patientId", patientId);
		}
		if (null != prescriptionStatus && prescriptionStatus.length > 0) {
			for (String prescriptionStatusMsg : prescriptionStatus) {
				filterMap.put("prescriptionStatus", prescriptionStatusMsg);
			}
		}
		filterMap.put("updatedAt", "");

		if (StringUtils.isNotBlank(prescriptionNumber)) {
			filterMap.put("prescriptionNumber",prescriptionNumber);
		}
		if(filterMap.isEmpty()) {
			prescriptionData = prescriptionService.getPrescriptionData();
		}else {
			prescriptionData = prescriptionService.getPrescriptionData(filterMap);
		}

		return prescriptionData;
	}

	/**
	 * Returns medication history for one patient, limited to dispensed or approved prescriptions;
	 * both statuses go under the same key, so that filter carries two values.
	 */
	@GetMapping(path = "/prescriptionHistory")
	public MedicationInfo getMedicationInfo(@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "patientId", required = true) String patientId,
			@RequestParam(name = "branchName", required = false) String branchName) {
		if (branchName == null || branchName.isEmpty()) {
			branchName = "Chama";
		}
		Multimap<String, String> filterMap = ArrayListMultimap.create();
		if (StringUtils.isNotBlank(patientId)) {
			filterMap.put("patientId", patientId);
		}
		filterMap.put("orgId", orgId);
		filterMap.put("branchName", branchName);
		filterMap.put("prescriptionStatus", PrescriptionStatus.DISPENSED.status());
		filterMap.put("prescriptionStatus", PrescriptionStatus.APPROVED.status());
		return prescriptionService.getMedicationInfo(filterMap);
	}

	/**
	 * Text-body POST that stores a new prescription; it shares the /prescription path with
	 * fetchPrescriptionsByDateRange, and Spring chooses between them by the request's
	 * Content-Type: text/plain here, JSON there.
	 */
	@PostMapping(path = "/prescription", consumes = MediaType.TEXT_PLAIN_VALUE)
	public String createPrescription(@RequestBody String prescriptionData,
			@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "branchName", required = false) String branchName) throws Exception {
			
		if (branchName == null || branchName.isEmpty()) {
			branchName = "Chama";
		}
		return prescriptionService.persistPrescriptionData(prescriptionData, orgId, branchName);
	}

	/**
	 * Takes a prescription as JSON and returns the service's interaction data;
	 * InterruptedException or ExecutionException from the service propagate to the caller.
	 */
	@PostMapping(path = "/prescription/durinfo", consumes = MediaType.APPLICATION_JSON_VALUE)
	public DURInfo getInteractions(@RequestBody Prescription prescription)
			throws InterruptedException, ExecutionException {
		return prescriptionService.fetchDrugInteractions(prescription);
	}

	/**
	 * Unlike the other writers, this passes branchName through unchanged, so a missing branch
	 * reaches persistMigrationData as null; createdAt and updatedAt are forwarded as raw strings.
	 */
	@PostMapping(path = "/prescription/migrate", consumes = MediaType.TEXT_PLAIN_VALUE)
	public String migratePrescription(@RequestBody String prescriptionData,
			@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "prescriptionStatus", required = true) String prescriptionStatus,
			@RequestParam(name = "rejectReason", required = false) String rejectReason,
			@RequestParam(name = "createdAt", required = true) String createdAt,
			@RequestParam(name = "updatedAt", required = true) String updatedAt,
			@RequestParam(name = "branchName", required = false) String branchName) throws Exception {
		return prescriptionService.persistMigrationData(prescriptionData, prescriptionStatus, rejectReason, createdAt,
				updatedAt, orgId, branchName);
	}

	/**
	 * Updates one JSON prescription under orgId and the branch; the batch handler at
	 * /prescriptions takes a list instead.
	 */
	@PutMapping(path = "/prescription")
	public void updatePrescription(@RequestBody Prescription prescriptionData,
			@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "branchName", required = false) String branchName) {
		if (branchName == null || branchName.isEmpty()) {
			branchName = "Chama";
		}
		prescriptionService.updatePrescriptionData(prescriptionData, orgId, branchName);
	}

	/**
	 * Deletes by prescription number within orgId and the branch, defaulting the branch as the
	 * other handlers do.
	 */
	@DeleteMapping(path = "/prescription")
	public void deletePrescription(@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "prescriptionNumber", required = true) String prescriptionNumber,
			@RequestParam(name = "branchName", required = false) String branchName) {
		if (branchName == null || branchName.isEmpty()) {
			branchName = "Chama";
		}
		prescriptionService.deletePrescriptionData(prescriptionNumber, orgId, branchName);
	}

	/**
	 * Batch update in which every prescription is attempted even after one fails, and a failure
	 * does not undo updates already made. After the loop, all failed numbers are thrown together
	 * in one IllegalStateException: three items where the second fails give two applied updates
	 * and an exception naming the second's number.
	 */
	@PutMapping(path = "/prescriptions", consumes = MediaType.APPLICATION_JSON_VALUE)
	public void updatePrescription(@RequestBody List<Prescription> prescriptionData,
			@RequestParam(name = "orgId", required = true) String orgId,
			@RequestParam(name = "branchName", required = false) String branchName) {
		if (branchName == null || branchName.isEmpty()) {
			branchName = "Chama";
		}
		List<String> failed = new ArrayList<>();
		for (Prescription prescription : prescriptionData) {
			try {
				synchronized (prescription) {
					prescriptionService.updatePrescriptionData(prescription, orgId, branchName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Error:: Failed to Update prescription with Prescription ID "
						+ prescription.getRxInfo().getPrescriptionNumber());
				failed.add(prescription.getRxInfo().getPrescriptionNumber());
			}
		}
		if (!failed.isEmpty()) {
			throw new IllegalStateException("Failed to update prescriptions " + failed);
		}
	}
	
	/**
	 * JSON-body POST that reads orgId, branchName, startDateTime and stopDateTime from a flat map;
	 * an absent key arrives as null, and a ParseException thrown by the service propagates.
	 */
	@PostMapping(path = "/prescription", consumes = MediaType.APPLICATION_JSON_VALUE)
	public List fetchPrescriptionsByDateRange(@RequestBody Map<String,String> pickupStatusRequest) throws ParseException {
		String orgId = pickupStatusRequest.get("orgId");
		String branchName = pickupStatusRequest.get("branchName");
		String startDateTime = pickupStatusRequest.get("startDateTime");
		String stopDateTime = pickupStatusRequest.get("stopDateTime");
		return prescriptionService.getApprovedScriptsByDateRange(orgId, branchName,startDateTime,stopDateTime);
	}

}
