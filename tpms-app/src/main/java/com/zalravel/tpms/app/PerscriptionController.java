/*
 * Serves paginated prescription queries that read a PrescriptionRequest from the request body and
 * go straight to PrescriptionRepositoryV2, without the service layer. Each handler builds a page
 * request from the page and size query parameters, sorted by last-updated time with the newest
 * first, runs one repository finder and wraps the page. An empty page gives 204 with no body, any
 * exception gives 500 with the exception message as the body, and otherwise the handler answers
 * 200. Four handlers return the page content plus paging metadata; the history handler fills in
 * defaults and returns only the list.
 */
package com.zalravel.tpms.app;

import com.zalravel.tpms.app.request.PrescriptionRequest;
import com.zalravel.tpms.db.PrescriptionRepositoryV2;
import com.zalravel.tpms.db.entity.Prescription;
import com.zalravel.tpms.model.PrescriptionStatus;
import com.zalravel.tpms.util.Constant;
import com.zalravel.tpms.util.SortingUtility;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@EnableMongoRepositories(basePackages = "com.zalravel.tpms.db")
@EnableAutoConfiguration
@EnableAsync
@CrossOrigin
@Api(tags = "PrescriptionManagementV2")
public class PerscriptionController {

	private static Logger LOG = LoggerFactory.getLogger(PerscriptionController.class);

	@Autowired
	private PrescriptionRepositoryV2 prescriptionRepositoryV2;

	/**
	 * Filters by org, status list and branch. page is zero-based and size defaults to 10;
	 * PageRequest.of rejects a negative page or a size below 1 with IllegalArgumentException,
	 * which the catch turns into a 500.
	 */
	@GetMapping("v2.0/prescription")
	public ResponseEntity<?> getPrescriptionsByLastUpdated(@Valid @RequestBody PrescriptionRequest prescriptionRequest,
			@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size) {
		LOG.info("getPrescriptionsByLastUpdated....");
		try {
			Pageable paging = PageRequest.of(page, size,
					SortingUtility.getSortOrderByParam(Constant.LAST_UPDATED_AT, Constant.DESCENDING_ORDER));
			Page<Prescription> pagePresc = prescriptionRepositoryV2.findPrescriptionByLastUpdated(
					prescriptionRequest.getOrgId(), prescriptionRequest.getPrescriptionStatus(),
					prescriptionRequest.getBranchName(), paging);

			List<Prescription> prescriptions = pagePresc.getContent();

			// A page past the end also comes back empty, so asking for page 5 of 25 results at
			// size 10 gives 204 rather than an error.
			if (prescriptions.isEmpty()) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			Map<String, Object> response = new HashMap<>();
			response.put("prescriptions", prescriptions);
			// Metadata example: 25 matches at size 10, page 2, give currentPage 2,
			// totalPrescriptions 25 and totalPages 3, with five prescriptions in the list;
			// currentPageSize is the requested size, 10, not the number returned.
			response.put("currentPage", pagePresc.getNumber());
			response.put("totalPrescriptions", pagePresc.getTotalElements());
			response.put("totalPages", pagePresc.getTotalPages());
			response.put("currentPageSize", pagePresc.getSize());

			return new ResponseEntity<>(response, HttpStatus.OK);
		} catch (Exception e) {
			LOG.error("Exception occured at getPrescriptionsByLastUpdated .... {} ", e);
			return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Same paging and response shape as the last-updated query, narrowed further to one patient.
	 */
	@GetMapping("v2.0/prescription/patientId")
	public ResponseEntity<?> getPrescriptionsByPatientId(@Valid @RequestBody PrescriptionRequest prescriptionRequest,
			@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size) {

		LOG.info("getPrescriptionsByPatientId....");
		try {
			Pageable paging = PageRequest.of(page, size,
					SortingUtility.getSortOrderByParam(Constant.LAST_UPDATED_AT, Constant.DESCENDING_ORDER));

			Page<Prescription> pagePresc = prescriptionRepositoryV2.findPrescriptionByPatientId(
					prescriptionRequest.getOrgId(), prescriptionRequest.getPrescriptionStatus(),
					prescriptionRequest.getBranchName(), prescriptionRequest.getPatientId(), paging);

			List<Prescription> prescriptions = pagePresc.getContent();

			if (prescriptions.isEmpty()) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			Map<String, Object> response = new HashMap<>();
			response.put("prescriptions", prescriptions);
			response.put("currentPage", pagePresc.getNumber());
			response.put("totalPrescriptions", pagePresc.getTotalElements());
			response.put("totalPages", pagePresc.getTotalPages());
			response.put("currentPageSize", pagePresc.getSize());

			return new ResponseEntity<>(response, HttpStatus.OK);

		} catch (Exception e) {
			LOG.error("Exception occured at getPrescriptionsByPatientId .... {} ", e);
			return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Same paging and response shape, narrowed by prescription number instead of patient.
	 */
	@GetMapping("v2.0/prescription/prescriptionNumber")
	public ResponseEntity<?> getPrescriptionsByNumber(@Valid @RequestBody PrescriptionRequest prescriptionRequest,
			@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size) {

		LOG.info("getPrescriptionsByNumber....");
		try {
			Pageable paging = PageRequest.of(page, size,
					SortingUtility.getSortOrderByParam(Constant.LAST_UPDATED_AT, Constant.DESCENDING_ORDER));
			Page<Prescription> pagePresc = prescriptionRepositoryV2.findPrescriptionByPNumber(
					prescriptionRequest.getOrgId(), prescriptionRequest.getPrescriptionStatus(),
					prescriptionRequest.getBranchName(), prescriptionRequest.getPrescriptionNumber(), paging);

			List<Prescription> prescriptions = pagePresc.getContent();

			if (prescriptions.isEmpty()) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			Map<String, Object> response = new HashMap<>();
			response.put("prescriptions", prescriptions);
			response.put("currentPage", pagePresc.getNumber());
			response.put("totalPrescriptions", pagePresc.getTotalElements());
			response.put("totalPages", pagePresc.getTotalPages());
			response.put("currentPageSize", pagePresc.getSize());

			return new ResponseEntity<>(response, HttpStatus.OK);
		} catch (Exception e) {
			LOG.error("Exception occured at getPrescriptionsByNumber .... {} ", e);
			return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Filters by orgId alone; status, branch and patient in the request body are ignored.
	 */
	@GetMapping("v2.0/prescription/orgId")
	public ResponseEntity<?> getPrescriptionsByOrgIdPagination(
			@Valid @RequestBody PrescriptionRequest prescriptionRequest, @RequestParam(defaultValue = "0") int page,
			@RequestParam(defaultValue = "10") int size) {
		LOG.info("getPrescriptionsByOrgIdPagination....");
		try {
			Pageable paging = PageRequest.of(page, size,
					SortingUtility.getSortOrderByParam(Constant.LAST_UPDATED_AT, Constant.DESCENDING_ORDER));
			Page<Prescription> pagePresc = prescriptionRepositoryV2.findPrescriptionByOrgId(
					prescriptionRequest.getOrgId(), paging);

			List<Prescription> prescriptions = pagePresc.getContent();

			if (prescriptions.isEmpty()) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			Map<String, Object> response = new HashMap<>();
			response.put("prescriptions", prescriptions);
			response.put("currentPage", pagePresc.getNumber());
			response.put("totalPrescriptions", pagePresc.getTotalElements());
			response.put("totalPages", pagePresc.getTotalPages());
			response.put("currentPageSize", pagePresc.getSize());

			return new ResponseEntity<>(response, HttpStatus.OK);
		} catch (Exception e) {
			LOG.error("Exception occured at getPrescriptionsByOrgIdPagination .... {} ", e);
			return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Patient history fills in request defaults, reuses the patient finder and returns the bare
	 * list without paging metadata, so callers cannot tell how many pages remain.
	 */
	@GetMapping("v2.0/prescriptionHistory")
	public ResponseEntity<?> getPrescriptionHistory(@Valid @RequestBody PrescriptionRequest prescriptionRequest,
			@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size) {

		LOG.info("getPrescriptionHistory....");

		try {
			// An empty orgId is replaced by a fixed default, which changes the request object
			// itself. A null orgId or status list throws NullPointerException here, and the catch
			// reports it as 500.
			if (prescriptionRequest.getOrgId().isEmpty()) {
				prescriptionRequest.setOrgId("Chama");
			}
			// With no statuses given, history covers only dispensed and approved prescriptions.
			if (prescriptionRequest.getPrescriptionStatus().isEmpty()) {
				List<String> prescriptionStatus = new ArrayList<String>();
				prescriptionStatus.add(PrescriptionStatus.DISPENSED.status());
				prescriptionStatus.add(PrescriptionStatus.APPROVED.status());
				prescriptionRequest.setPrescriptionStatus(prescriptionStatus);
			}

			Pageable paging = PageRequest.of(page, size,
					SortingUtility.getSortOrderByParam(Constant.LAST_UPDATED_AT, Constant.DESCENDING_ORDER));

			Page<Prescription> pagePresc = prescriptionRepositoryV2.findPrescriptionByPatientId(
					prescriptionRequest.getOrgId(), prescriptionRequest.getPrescriptionStatus(),
					prescriptionRequest.getBranchName(), prescriptionRequest.getPatientId(), paging);

			List<Prescription> prescriptions = pagePresc.getContent();

			if (prescriptions.isEmpty()) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			return new ResponseEntity<>(prescriptions, HttpStatus.OK);
		} catch (Exception e) {
			LOG.error("Exception occured at getPrescriptionHistory .... {} ", e);
			return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

}
