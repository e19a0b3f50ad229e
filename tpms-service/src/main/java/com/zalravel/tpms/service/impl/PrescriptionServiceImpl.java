/*
 * Turns raw label messages into prescription records in MongoDB and moves those records through
 * their statuses. An incoming message goes through the label parser to JSON and is bound to the
 * API Prescription model. It is then copied field by field into the database entity and given a
 * patient id, drug interaction counts and image URLs. Finally it is either saved as a new document
 * or merged into one matching open record, and pushed by HTTP to a configured endpoint. Updates,
 * soft deletes and counselling moves reload entities, append to their audit logs and push again,
 * while reads run filtered, newest-first queries and map entities back to the API model. Two
 * parallel class families share names, the API ones in com.zalravel.tpms and the stored ones in
 * db.entity, hence the many fully qualified names.
 */
package com.zalravel.tpms.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Multimap;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoWriteException;
import com.mongodb.client.result.UpdateResult;
import com.zalravel.tpms.Allergy;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.MedicationInfo;
import com.zalravel.tpms.MessagingJsonMapper;
import com.zalravel.tpms.PatientInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.Warning;
import com.zalravel.tpms.db.PrescriptionRepository;
import com.zalravel.tpms.db.entity.PatientAdditionalInfo;
import com.zalravel.tpms.db.entity.PharmacistInfo;
import com.zalravel.tpms.db.entity.PrescriberInfo;
import com.zalravel.tpms.db.entity.PrescriptionImageInfo;
import com.zalravel.tpms.db.entity.RxInfo;
import com.zalravel.tpms.model.PrescriptionImageTypes;
import com.zalravel.tpms.model.PrescriptionStatus;
import com.zalravel.tpms.model.TextNotifResponse;
import com.zalravel.tpms.service.DrugFactsService;
import com.zalravel.tpms.service.PatientProfileService;
import com.zalravel.tpms.service.PrescriptionService;
import com.zalravel.tpms.util.LabelDataParser;
import com.zalravel.tpms.util.TpmsValidator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Spring singleton whose injected fields are shared by every request; all per-call values live in
 * locals, and each SimpleDateFormat is created where it is used because that class is not
 * thread-safe.
 */
@Service
public class PrescriptionServiceImpl implements PrescriptionService {

	private static Logger log = LoggerFactory.getLogger(PrescriptionServiceImpl.class);

	/**
	 * Used only to bind the parser's JSON output to the API Prescription; the other JSON work in
	 * this class builds its own ObjectMapper.
	 */
	MessagingJsonMapper jsonMapper = MessagingJsonMapper.getInstance();

	@Autowired
	private PrescriptionRepository repository;

	@Autowired
	private LabelDataParser labelParser;

	@Autowired
	TpmsValidator tpmsValidator;

	/**
	 * Supplies drug interactions and NDC image URLs as futures, which this class waits on
	 * synchronously.
	 */
	@Autowired
	DrugFactsService drugFactsService;

	@Autowired
	private PatientProfileService patientProfileService;

	@Autowired
	private MongoOperations mongoOperations;

	/**
	 * Receives every pushed prescription as a JSON POST body; see postHttpPrescription.
	 */
	@Value("${service.pushPresEndpoint}")
	private String pushPresEndPoint;

	/**
	 * Base URL for drug facts lookups; the NDC number is appended as the last path segment.
	 */
	@Value("${service.medspanInEndPoint}")
	private String medspanInEndPoint;

	@Value("${app.ndcImagePrefix}")
	private String ndcImagePrefix;

	/**
	 * Root of every generated image URL, laid out as
	 * imagePrefix/orgId/branchName/<number>/<number>_<kind>.<ext>.
	 */
	@Value("${app.imagePrefix}")
	private String imagePrefix;

	/**
	 * Built once in the constructor and shared by the drug facts GET and the push POST.
	 */
	private RestTemplate restTemplate;

	public PrescriptionServiceImpl(RestTemplateBuilder restTemplateBuilder) {
		// Read timeout 3000 ms and connect timeout 5000 ms, so a stalled drug facts or push call
		// fails with an exception instead of holding the request thread indefinitely.
		restTemplate = restTemplateBuilder.setReadTimeout(3000).setConnectTimeout(5000).build();
	}

	@Override
	public String transformLabelData(String msg) {
		try {
			return labelParser.parseLabelData(msg);
		} catch (IOException e) {
			// The parser's checked IOException is rethrown unchecked, so this method declares no
			// checked exception.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Ingests one raw label message for an org and branch and returns "OK" or "failed:" plus the
	 * exception message; every exception in the second try is caught, so failures show only in
	 * that string and the log. Order matters: the patient id is settled before the entity and
	 * pushed model are built, the suffixed prescription number is fixed before the duplicate
	 * query, and the push runs after the save, so a push failure returns "failed:" although the
	 * new document is already stored.
	 */
	@Override
	public String persistPrescriptionData(String msg, String orgId, String branchName) throws Exception {
		String pmsData = null;
		String status = "";
		try {
			pmsData = labelParser.parseLabelData(msg);
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		try {
			Prescription prescription = jsonMapper.readValue(pmsData, Prescription.class);

			// A prescription the validator rejects raises an exception that the final catch turns
			// into a "failed:" status, so nothing is saved or pushed.
			if (!tpmsValidator.isValidPrescriptionForRefill(prescription)) {
				throw new Exception("Invalid prescrption , Presription is out of date");
			}

			// The helper mutates and returns the same object, so prescription.getPatientInfo()
			// already holds the split names and every later read of it, including the name and
			// birth date lookup, sees them.
			PatientInfo updatedPatientInfo = getUpdatedPatientFirstAndLastName(prescription.getPatientInfo());
			prescription.setPatientInfo(updatedPatientInfo);
			prescription.setOrgId(Integer.valueOf(orgId));
			prescription.setBranchName(branchName);

			// A fresh entity with no id, so saving it inserts a new document; it stores the raw
			// message, not the parsed JSON.
			com.zalravel.tpms.db.entity.Prescription psr = new com.zalravel.tpms.db.entity.Prescription();
			psr.setLabelDataReceived(msg);

			// Keeps only the text before the first space and keeps a value with no space whole:
			// "12345-678-90 X" becomes "12345-678-90". The trimmed value is written back to the
			// model so the drug interaction call and the push see it too.
			String ndcNumber = StringUtils.substringBefore(prescription.getRxInfo().getNdcNumber(), " ");
			prescription.getRxInfo().setNdcNumber(ndcNumber);

			boolean isRefill = false;
			// The entity's pharmacyName is filled from the pharmacist's name.
			psr.setPharmacyName(prescription.getPharmacistInfo().getName());

			PharmacistInfo pharmacistInfo = new PharmacistInfo();
			pharmacistInfo.setName(prescription.getPharmacistInfo().getName());
			pharmacistInfo.setPhoneNumber(prescription.getPharmacistInfo().getPhoneNumber());
			psr.setPharmacistInfo(pharmacistInfo);

			com.zalravel.tpms.db.entity.PatientInfo patientInfo = new com.zalravel.tpms.db.entity.PatientInfo();
			patientInfo.setFirstName(updatedPatientInfo.getFirstName());
			patientInfo.setLastName(updatedPatientInfo.getLastName());
			patientInfo.setGender(updatedPatientInfo.getGender());
			// The birth date is cut at its first space, dropping any trailing part, which is the
			// same cut getPatientInfoByNameandDOB applies when matching.
			patientInfo.setDateOfBirth(StringUtils.substringBefore(prescription.getPatientInfo().getDateOfBirth(), " "));
			patientInfo.setAddress(prescription.getPatientInfo().getAddress());
			patientInfo.setPhoneNumber(prescription.getPatientInfo().getPhoneNumber());
			patientInfo.setPatientAdditionalInfo(getDbPatientAdditionalInfoFromUIPatientAdditionalInfo(
					prescription.getPatientInfo().getPatientAdditionalInfo()));

			int refillCount = 0;

			// An id already in the message wins. Otherwise the first stored patient with the same
			// first name, last name and cut birth date is reused, and only when the lookup returns
			// null or nothing is a new profile created through the profile service, whose id is
			// then used.
			if (prescription.getPatientInfo().getPatientId() == null) {
				List<com.zalravel.tpms.db.entity.PatientInfo> patientInfoByNameandDOB = getPatientInfoByNameandDOB(
						prescription.getPatientInfo());
				if (patientInfoByNameandDOB == null || patientInfoByNameandDOB.size() == 0) {
					PatientInfo createProfile = patientProfileService.createProfile(prescription.getPatientInfo());
					patientInfo.setId((String) createProfile.getPatientId());
				} else if (patientInfoByNameandDOB.size() > 0) {
					patientInfo.setId(patientInfoByNameandDOB.get(0).getId());
				}
			} else {
				patientInfo.setId((String) prescription.getPatientInfo().getPatientId());
			}
			psr.setPatientInfo(patientInfo);
			// The id is kept both inside patientInfo and as the entity's top-level patientId, and
			// copied back onto the API model so the pushed payload carries it.
			psr.setPatientId(patientInfo.getId());
			psr.setOrgId(orgId);
			psr.setBranchName(branchName);
			updatedPatientInfo.setPatientId(patientInfo.getId());
			prescription.setPatientInfo(updatedPatientInfo);

			// A null or zero current refill count is treated as the first fill.
			if (null != prescription.getRxInfo().getCurrentRefillCount()
					&& prescription.getRxInfo().getCurrentRefillCount() > 0) {
				refillCount = prescription.getRxInfo().getCurrentRefillCount();
				log.info("Refill detected ::" + prescription.getRxInfo().getPrescriptionNumber());
				log.info("Current Refill Count ::" + refillCount);
			}
			// Stored numbers always carry a refill suffix: base "12345" with current refill count
			// 2 becomes "12345-2", with a null or zero count "12345-0". The duplicate query below
			// and the stored number both use this suffixed form.
			String updatedPrescNumber = prescription.getRxInfo().getPrescriptionNumber() + "-"
					+ String.valueOf(refillCount);

			psr.setPrescriptionNumber(updatedPrescNumber);

			// Start: Rx Info
			// -----------------------------------------------------------------------------
			RxInfo rxInfo = new RxInfo();
			rxInfo.setCurrentRefillCount(prescription.getRxInfo().getCurrentRefillCount());
			rxInfo.setMaximumRefillsAllowed(prescription.getRxInfo().getMaximumRefillsAllowed());
			rxInfo.setNdcNumber(ndcNumber);
			// Drops the first word of the drug name, so "X ASPIRIN 81MG" becomes "ASPIRIN 81MG";
			// with no space at all commons-lang returns an empty string.
			rxInfo.setRxName(StringUtils.substringAfter(prescription.getRxInfo().getRxName(), " "));
			rxInfo.setRxType(prescription.getRxInfo().getRxType());
			rxInfo.setPrescriptionNumber(updatedPrescNumber);
			rxInfo.setPrescriptionStartDate(prescription.getRxInfo().getPrescriptionStartDate());
			rxInfo.setPrescriptionEndDate(prescription.getRxInfo().getPrescriptionEndDate());
			rxInfo.setRefillNumber(prescription.getRxInfo().getRefillNumber());
			// Both the stored rx info and the pushed model start in DRAFT, whatever status the
			// message carried.
			rxInfo.setRxStatus(PrescriptionStatus.DRAFT.status());
			prescription.getRxInfo().setRxStatus(PrescriptionStatus.DRAFT.status());

			// Fill time is stamped now in the JVM default time zone with the zone name appended;
			// getCurrentDateAndTime has already dropped the milliseconds.
			DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss z");
			rxInfo.setDateFilled(dateFormat.format(getCurrentDateAndTime()));
			rxInfo.setQuantity(prescription.getRxInfo().getQuantity());
			rxInfo.setDaysSupply(prescription.getRxInfo().getDaysSupply());
			rxInfo.setStrength(prescription.getRxInfo().getStrength());
			rxInfo.setRxDirectionsToUse(prescription.getRxInfo().getRxDirectionsToUse());

			// A null attachment flag is stored as false.
			rxInfo.setRxAttachment(null != prescription.getRxInfo().getIsRxAttachment()
					? prescription.getRxInfo().getIsRxAttachment() : false);

			List<String> auditLog = new ArrayList<>();// a new prescription starts with an empty audit log
			// With changedBy "system" the audit helper writes a received-at line and ignores both
			// the status and the reason arguments.
			psr.setAuditLogs(getUpdatedAuditLogs(auditLog, PrescriptionStatus.DRAFT.status(), "system", ""));
			psr.setRxInfo(rxInfo);
			// End: Rx Info
			// -----------------------------------------------------------------------------

			// Start: Prescriber Info
			// -----------------------------------------------------------------------------
			PrescriberInfo prescriberInfo = new PrescriberInfo();
			prescriberInfo.setName(prescription.getPrescriberInfo().getName());
			prescriberInfo.setPhoneNumber(prescription.getPrescriberInfo().getPhoneNumber());
			// End: Prescriber Info
			// -----------------------------------------------------------------------------

			List<PrescriptionImageInfo> imageUrls = new ArrayList<>();

			if (refillCount > 0)
				isRefill = true;

			// The lookup always gets the base number with "-0", so for a refill the prescription
			// image URL points into the folder of fill 0 rather than the current fill's folder.
			imageUrls.addAll(getPrescriptionImages(ndcNumber, prescription.getRxInfo().getPrescriptionNumber() + "-0",
					isRefill, orgId, branchName));
			psr.setIsRefill(isRefill);
			psr.setPrescriberInfo(prescriberInfo);
			psr.setPrescriptionImageInfo(imageUrls);
			psr.setPrescriptionStatus(PrescriptionStatus.DRAFT.status());
			// createdAt and updatedAt come from two separate calls at second precision, so they
			// are equal unless a second boundary passes between them.
			psr.setCreatedAt(getCurrentDateAndTime());
			psr.setUpdatedAt(getCurrentDateAndTime());

			// Blocks until the drug facts future completes; an InterruptedException or
			// ExecutionException reaches the final catch and fails the whole ingest before
			// anything is saved.
			DURInfo durInfo = fetchDrugInteractions(prescription);
			// Only the interaction count and severity level are copied, and a null result still
			// leaves an empty DURInfo rather than null on the new document.
			DURInfo interactionsInfo = new DURInfo();
			if (null != durInfo) {
				interactionsInfo.setInteractionCount(durInfo.getInteractionCount());
				interactionsInfo.setSeviorityLevel(durInfo.getSeviorityLevel());

			}

			psr.setDurInfo(interactionsInfo);
			

			String collectionName = mongoOperations
					.getCollectionName(com.zalravel.tpms.db.entity.Prescription.class);

			// Looks for an open record with the same suffixed number in this org and branch. The
			// nested Criteria objects reduce to one condition: prescriptionNumber equals the
			// number and prescriptionStatus is REJECTED, DELETED or DRAFT. A record in any other
			// status is not matched, so a re-sent label for it produces a new document.
			Query query = new Query();
			Criteria orCriteria = new Criteria();
			Criteria andCriteria = new Criteria();

			List<Criteria> orCriteriaList = new ArrayList<>();

			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.REJECTED.status()));
			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.DELETED.status()));
			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.DRAFT.status()));

			query.addCriteria(Criteria.where("branchName").is(branchName));
			query.addCriteria(Criteria.where("orgId").is(orgId));

			query.addCriteria(
					Criteria.where("prescriptionNumber").is(updatedPrescNumber).andOperator(andCriteria.orOperator(//
							orCriteria.orOperator(
									orCriteriaList.toArray(new Criteria[orCriteriaList.size()]))//
					)));

			// The collection name is taken from the entity mapping so the find and the upsert
			// below hit the same collection the repository writes to.
			List<com.zalravel.tpms.db.entity.Prescription> existingPrescriptions = mongoOperations.find(query,
					com.zalravel.tpms.db.entity.Prescription.class, collectionName);

			// Exactly one match is updated in place; zero matches, or two or more, save the new
			// document and push it. The update path makes no push.
			if (existingPrescriptions.isEmpty() || (existingPrescriptions.size() != 1)) {

				repository.save(psr);
				// The pushed model gets the suffixed number and DRAFT status so the receiver sees
				// the same values as the stored document.
				prescription.getRxInfo().setPrescriptionNumber(updatedPrescNumber);	
				prescription.getRxInfo().setRxStatus(PrescriptionStatus.DRAFT.status());
				prescription.setOrgId(Integer.valueOf(orgId));
				
				// Runs on this thread, because Spring's @Async proxy does not intercept a call to
				// a private method from inside the same class; an HTTP error here propagates and
				// yields a "failed:" status after the save.
				postHttpPrescription(prescription);

			}else {
				// The update replaces only the listed fields, so the stored createdAt, auditLogs,
				// isRefill and pharmacyName keep their old values and no audit line is added. It
				// writes the parsed JSON to labelDataReceived where a new document gets the raw
				// message, and sets durInfo to the service result itself, which may be null.
				Update update = new Update();
				update.set("prescriptionStatus", PrescriptionStatus.DRAFT.status());
				update.set("rxInfo", rxInfo);
				update.set("prescriptionImageInfo", imageUrls);
				update.set("patientInfo", patientInfo);
				update.set("prescriberInfo", prescriberInfo);
				update.set("updatedAt", getCurrentDateAndTime());
				update.set("pharmacistInfo", pharmacistInfo);

				update.set("labelDataReceived", pmsData);
				update.set("patientInfo", patientInfo);
				update.set("durInfo", durInfo);
				
				// Uses the same query as the lookup, so it targets the one record just found.
				UpdateResult updateResult = mongoOperations.upsert(query, update, collectionName);
				if(log.isDebugEnabled())
				log.debug("Updated records : " + updateResult.getModifiedCount());
						
			}

			status = "OK";
		} catch (JsonParseException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (JsonMappingException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (IOException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (MongoWriteException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (Exception e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		}
		return status;

	}

	/**
	 * Splits the first-name field on runs of whitespace and keeps at most two tokens: "JANE DOE"
	 * gives first "JANE" and last "DOE", "JANE" gives last "", and "JANE ANN DOE" gives last
	 * "ANN". Any last name already set is overwritten. The first name must be non-null, and a
	 * leading space yields an empty first token and so an empty first name.
	 */
	private PatientInfo getUpdatedPatientFirstAndLastName(PatientInfo patientInfo) {
		String[] split = patientInfo.getFirstName().split("\\s+");
		patientInfo.setFirstName(split[0]);
		patientInfo.setLastName(split.length > 1 ? split[1] : "");

		return patientInfo;
	}

	/**
	 * Waits on the drug facts future with no timeout, so the caller blocks as long as that lookup
	 * takes; both checked exceptions propagate to the caller.
	 */
	@Override
	public DURInfo fetchDrugInteractions(Prescription prescription) throws InterruptedException, ExecutionException {

		return drugFactsService.fetchDrugInteractions(prescription).get();

	}

	/**
	 * Builds the image list for a fresh ingest: at most an NDC pill image and, for refills, a
	 * prescription image, with no label, pill or bottle entries. The NDC entry is added only for a
	 * non-blank NDC, and its URL is "" when the lookup fails. For org "7", branch "main" and
	 * number "12345-0" the refill image is
	 * imagePrefix/7/main/12345-0/12345-0_prescriptionImage.jpg.
	 */
	private List<PrescriptionImageInfo> getPrescriptionImages(String ndc, String prescriptionNumber, boolean isRefill,
			String orgId, String branchName) {
		String imgPrefix = imagePrefix + "/" + orgId + "/" + branchName + "/";

		List<PrescriptionImageInfo> imageUrls = new ArrayList<>();

		PrescriptionImageInfo imageInfo = new PrescriptionImageInfo();
		imageInfo.setImageType(PrescriptionImageTypes.NDC_PILL_IMAGE.imageType());
		if (StringUtils.isNotBlank(ndc)) {
			try {
				imageInfo.setImageUrl(getNdcImageFromMedspan(ndc));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			imageUrls.add(imageInfo);
		}

		if (isRefill) {
			PrescriptionImageInfo dbPrescImageInfo = new PrescriptionImageInfo();
			dbPrescImageInfo.setImageType(PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType());
			dbPrescImageInfo.setImageUrl(
					imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_prescriptionImage.jpg");
			imageUrls.add(dbPrescImageInfo);
		}
		return imageUrls;
	}

	@Override
	public Prescription getPrescriptionData(String apoName) {
		BasicDBObject whereQuery = new BasicDBObject();
		whereQuery.put("apoName", apoName);
		return null;

	}

	/**
	 * Returns every prescription in DRAFT, REJECTED, PENDING_REVIEW, APPROVED or
	 * COUNSELLING_PENDING across all orgs and branches, newest update first, mapped to the API
	 * model. Unlike the filtered overload it leaves durInfo, prescriptionStatus and rejectReason
	 * unset on the results. Each stored record must have pharmacist, patient, prescriber and rx
	 * info, since they are read without null checks.
	 */
	@Override
	public List<Prescription> getPrescriptionData() {

		String[] statusToQuery = { PrescriptionStatus.DRAFT.status(), PrescriptionStatus.REJECTED.status(),
				PrescriptionStatus.PENDING_REVIEW.status(), PrescriptionStatus.APPROVED.status(),
				PrescriptionStatus.COUNSELLING_PENDING.status() };

		List<com.zalravel.tpms.db.entity.Prescription> prescriptions = repository
				.findByPrescriptionStatusInOrderByUpdatedAtDesc(Arrays.asList(statusToQuery));

		List<Prescription> pList = new ArrayList<>();
		for (com.zalravel.tpms.db.entity.Prescription p : prescriptions) {
			Prescription pRx = new Prescription();
			// Pharmacist Info
			// -------------------------------------------------------------------------------
			com.zalravel.tpms.PharmacistInfo pharmacistInfo = new com.zalravel.tpms.PharmacistInfo();
			pharmacistInfo.setName(p.getPharmacistInfo().getName());
			pharmacistInfo.setPhoneNumber(p.getPharmacistInfo().getPhoneNumber());
			pRx.setPharmacistInfo(pharmacistInfo);

			// Patient Info
			// -------------------------------------------------------------------------------
			PatientInfo patient = new PatientInfo();
			patient.setFirstName(p.getPatientInfo().getFirstName());
			patient.setLastName(p.getPatientInfo().getLastName());
			patient.setDateOfBirth(p.getPatientInfo().getDateOfBirth());
			patient.setAddress(p.getPatientInfo().getAddress());
			patient.setPhoneNumber(p.getPatientInfo().getPhoneNumber());
			patient.setPatientId(p.getPatientInfo().getId());
			patient.setPatientAdditionalInfo(getUIPatientAdditionalInfoFromDBPatientAdditionalInfo(
					p.getPatientInfo().getPatientAdditionalInfo()));

			pRx.setPatientInfo(patient);

			// Prescriber Info
			// ----------------------------------------------------------------------------
			com.zalravel.tpms.PrescriberInfo prescriber = new com.zalravel.tpms.PrescriberInfo();
			prescriber.setName(p.getPrescriberInfo().getName());
			prescriber.setPhoneNumber(p.getPrescriberInfo().getPhoneNumber());
			pRx.setPrescriberInfo(prescriber);

			pRx.setIsEditing(p.isEditing());
			pRx.setTechnicianId(p.getTechnicianId());
			pRx.setBranchName(p.getBranchName());

			// Rx Info
			// -------------------------------------------------------------------------------
			com.zalravel.tpms.RxInfo rx = new com.zalravel.tpms.RxInfo();
			rx.setCurrentRefillCount(p.getRxInfo().getCurrentRefillCount());
			rx.setMaximumRefillsAllowed(p.getRxInfo().getMaximumRefillsAllowed());
			rx.setNdcNumber(p.getRxInfo().getNdcNumber());
			rx.setPrescriptionEndDate(p.getRxInfo().getPrescriptionEndDate());
			rx.setPrescriptionStartDate(p.getRxInfo().getPrescriptionStartDate());
			rx.setPrescriptionNumber(p.getRxInfo().getPrescriptionNumber());
			rx.setRefillNumber(p.getRxInfo().getRefillNumber());
			rx.setRxName(p.getRxInfo().getRxName());
			rx.setRxType(p.getRxInfo().getRxType());
			rx.setRxStatus(p.getRxInfo().getRxStatus());
			rx.setDateFilled(p.getRxInfo().getDateFilled());
			rx.setQuantity(p.getRxInfo().getQuantity());
			rx.setDaysSupply(p.getRxInfo().getDaysSupply());
			rx.setStrength(p.getRxInfo().getStrength());
			rx.setRxDirectionsToUse(p.getRxInfo().getRxDirectionsToUse());
			rx.setIsRxAttachment(p.getRxInfo().isRxAttachment());

			pRx.setRxInfo(rx);

			// The stored audit list itself is handed to the result, not a copy.
			pRx.setAuditLogs(p.getAuditLogs());

			pRx.setPrescriptionImageUrls(
					getUIPrescriptionImageInfoFromDBPrescriptionImageInfo(p.getPrescriptionImageInfo()));

			// Dates are rendered in the JVM default zone without a zone suffix, so they differ in
			// form from the zone-suffixed dateFilled.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

			if (null != p.getCreatedAt()) {
				pRx.setCreatedAt(dateFormat.format(p.getCreatedAt()));
			}
			if (null != p.getUpdatedAt()) {
				pRx.setUpdateAt(dateFormat.format(p.getUpdatedAt()));
			}

			pList.add(pRx);
		}

		return pList;
	}

	/**
	 * Rebuilds the stored image list from the client's list during an update. A null or empty
	 * input returns an empty list with no defaults. Each known type is recognised
	 * case-insensitively; a blank URL is replaced by a path under
	 * imagePrefix/orgId/branchName/<number>/, a non-blank one is kept as sent, and unknown types
	 * are copied unchanged. After the loop any missing prescription, label, pill or rx bottle
	 * entry is added, so a non-empty input always yields all four kinds; NDC pill images are kept
	 * but never defaulted.
	 */
	private List<PrescriptionImageInfo> getDbPrescriptionImageInfoFromUIPrescriptionImageInfo(
			List<com.zalravel.tpms.PrescriptionImageInfo> uiPrescinfoList, String prescriptionNumber, String orgId,
			String branchName, boolean isRefill, boolean isRxAttachment) {
		List<PrescriptionImageInfo> dbPresImageInfoList = new ArrayList<>();
		if (uiPrescinfoList != null && uiPrescinfoList.size() > 0) {
			PrescriptionImageInfo dbPrescImageInfo;
			boolean isPrescriptionImagExist = false;
			boolean isLabelImagExist = false;
			boolean isPillImagExist = false;
			boolean isRxBottleImagExist = false;

			String imgPrefix = imagePrefix + "/" + orgId + "/" + branchName + "/";

			for (com.zalravel.tpms.PrescriptionImageInfo currPresImageInfo : uiPrescinfoList) {
				if (currPresImageInfo != null) {
					// The prescription image test is its own if, separate from the chain below, so
					// a prescription entry is then checked against that chain too, where the final
					// negated test excludes it.
					if (PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType()
							.equalsIgnoreCase(currPresImageInfo.getImageType().trim())) {
						dbPrescImageInfo = new PrescriptionImageInfo();
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType().trim());
						String imageUrlInfo = "";

						log.info("Detected prescriptionImage as attachment...");
						// ".pdf" when the rx is flagged as an attachment, otherwise ".jpg".
						String imgSuffix = isRxAttachment ? ".pdf" : ".jpg";
						if (isRefill && StringUtils.isBlank(currPresImageInfo.getImageUrl())) { // if prescription number
																								// has blank image url
																								// on refill
							String prescriptionNumberUpdated = StringUtils.substringBefore(prescriptionNumber, "-")
									+ "-0";
							imageUrlInfo = imgPrefix + prescriptionNumberUpdated + "/" + prescriptionNumberUpdated
									+ "_prescriptionImage" + imgSuffix;
						} else if (!isRefill && StringUtils.isBlank(currPresImageInfo.getImageUrl())) {
							// A first fill keeps the number as passed, for example
							// 12345-0/12345-0_prescriptionImage.pdf for an attachment.
							imageUrlInfo = imgPrefix + prescriptionNumber + "/" + prescriptionNumber
									+ "_prescriptionImage" + imgSuffix;
						} else {
							imageUrlInfo = currPresImageInfo.getImageUrl();
						}
						dbPrescImageInfo.setImageUrl(imageUrlInfo);
						dbPresImageInfoList.add(dbPrescImageInfo);
						isPrescriptionImagExist = true;
					}
					// The label test starts a new if-else chain, so at most one of label, pill, rx
					// bottle, NDC or the pass-through branch runs per entry.
					if (PrescriptionImageTypes.LABEL_IMAGE.imageType()
							.equalsIgnoreCase(currPresImageInfo.getImageType().trim())) {
						dbPrescImageInfo = new PrescriptionImageInfo();
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType().trim());
						dbPrescImageInfo.setImageUrl(!StringUtils.isBlank(currPresImageInfo.getImageUrl())
								? currPresImageInfo.getImageUrl()
								: imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_labelImage.jpg");
						dbPresImageInfoList.add(dbPrescImageInfo);
						isLabelImagExist = true;
					} else if (PrescriptionImageTypes.PILL_IMAGE.imageType()
							.equalsIgnoreCase(currPresImageInfo.getImageType())) {
						dbPrescImageInfo = new PrescriptionImageInfo();
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType().trim());
						dbPrescImageInfo.setImageUrl(!StringUtils.isBlank(currPresImageInfo.getImageUrl())
								? currPresImageInfo.getImageUrl()
								: imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_pillImage.jpg");
						dbPresImageInfoList.add(dbPrescImageInfo);
						isPillImagExist = true;
					} else if ((PrescriptionImageTypes.RX_BOTTLE.imageType()
							.equalsIgnoreCase(currPresImageInfo.getImageType()))) {
						dbPrescImageInfo = new PrescriptionImageInfo();
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType().trim());
						dbPrescImageInfo.setImageUrl(!StringUtils.isBlank(currPresImageInfo.getImageUrl())
								? currPresImageInfo.getImageUrl()
								: imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_rxbottle.jpg");
						dbPresImageInfoList.add(dbPrescImageInfo);
						isRxBottleImagExist = true;
					} else if ((currPresImageInfo.getImageType()
							.equalsIgnoreCase(PrescriptionImageTypes.NDC_PILL_IMAGE.imageType()))) {
						dbPrescImageInfo = new PrescriptionImageInfo();						
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType().trim());
						// An NDC pill URL is kept exactly as sent, even when blank, because no
						// default path exists for this type.
						dbPrescImageInfo.setImageUrl(currPresImageInfo.getImageUrl());
						dbPresImageInfoList.add(dbPrescImageInfo);
					} else if (!(currPresImageInfo.getImageType().trim()
							.equalsIgnoreCase(PrescriptionImageTypes.LABEL_IMAGE.imageType())
							|| PrescriptionImageTypes.PILL_IMAGE.imageType()
									.equals(currPresImageInfo.getImageType().trim())
							|| PrescriptionImageTypes.RX_BOTTLE.imageType()
									.equalsIgnoreCase(currPresImageInfo.getImageType())
							|| currPresImageInfo.getImageType().trim()
									.equalsIgnoreCase(PrescriptionImageTypes.NDC_PILL_IMAGE.imageType())
							|| (currPresImageInfo.getImageType().equalsIgnoreCase(PrescriptionImageTypes.PRESCRIPTION_IMAGE
									.imageType())))) {
						// Any type outside the known set is passed through with its type and URL
						// untouched.
						dbPrescImageInfo = new PrescriptionImageInfo();
						dbPrescImageInfo.setImageType(currPresImageInfo.getImageType());
						dbPrescImageInfo.setImageUrl(currPresImageInfo.getImageUrl());
						dbPresImageInfoList.add(dbPrescImageInfo);
					}
				}
			}

			// Defaults added after the loop always end in ".jpg", whatever the attachment flag
			// says.
			if (!isPrescriptionImagExist && !isRefill) {
				dbPrescImageInfo = new PrescriptionImageInfo();
				dbPrescImageInfo.setImageType(PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType());// default
																										// if no
																										// prescription
																										// image
																										// provided
				dbPrescImageInfo.setImageUrl(
						imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_prescriptionImage.jpg");
				dbPresImageInfoList.add(dbPrescImageInfo);
			}

			if (!isPrescriptionImagExist && isRefill) {
				// Same "-0" rewrite as above: a refill numbered "12345-3" with no prescription
				// image gets 12345-0/12345-0_prescriptionImage.jpg.
				String prescriptionNumberUpdated = StringUtils.substringBefore(prescriptionNumber, "-") + "-0";
				dbPrescImageInfo = new PrescriptionImageInfo();
				dbPrescImageInfo.setImageType(PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType());// default if no
																										// prescription
																										// image provided
				dbPrescImageInfo.setImageUrl(imgPrefix + prescriptionNumberUpdated + "/" + prescriptionNumberUpdated
						+ "_prescriptionImage.jpg");
				dbPresImageInfoList.add(dbPrescImageInfo);
			}
			if (!isLabelImagExist) {
				dbPrescImageInfo = new PrescriptionImageInfo();
				dbPrescImageInfo.setImageType(PrescriptionImageTypes.LABEL_IMAGE.imageType());// default if no label
																								// image provided
				dbPrescImageInfo
						.setImageUrl(imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_labelImage.jpg");
				dbPresImageInfoList.add(dbPrescImageInfo);
			}
			if (!isPillImagExist) {
				dbPrescImageInfo = new PrescriptionImageInfo();
				dbPrescImageInfo.setImageType(PrescriptionImageTypes.PILL_IMAGE.imageType());// default if no pill image
																								// provided
				dbPrescImageInfo.setImageUrl(imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_pillImage.jpg");
				dbPresImageInfoList.add(dbPrescImageInfo);
			}
			if (!isRxBottleImagExist) {
				dbPrescImageInfo = new PrescriptionImageInfo();
				dbPrescImageInfo.setImageType(PrescriptionImageTypes.RX_BOTTLE.imageType());// default if no rx bottle
																							// image provided
				dbPrescImageInfo.setImageUrl(imgPrefix + prescriptionNumber + "/" + prescriptionNumber + "_rxbottle.jpg");
				dbPresImageInfoList.add(dbPrescImageInfo);
			}
		}
		return dbPresImageInfoList;
	}

	/**
	 * Copies type and URL one to one and skips null entries; a null or empty list yields an empty
	 * list, never null.
	 */
	private List<com.zalravel.tpms.PrescriptionImageInfo> getUIPrescriptionImageInfoFromDBPrescriptionImageInfo(
			List<PrescriptionImageInfo> prescImageInfoList) {

		List<com.zalravel.tpms.PrescriptionImageInfo> uiPresImageInfoList = new ArrayList<>();

		if (prescImageInfoList != null && prescImageInfoList.size() > 0) {
			com.zalravel.tpms.PrescriptionImageInfo uiPrescImageInfo;
			for (PrescriptionImageInfo currPresImageInfo : prescImageInfoList) {
				if (currPresImageInfo != null) {
					uiPrescImageInfo = new com.zalravel.tpms.PrescriptionImageInfo();
					uiPrescImageInfo.setImageType(currPresImageInfo.getImageType());
					uiPrescImageInfo.setImageUrl(currPresImageInfo.getImageUrl());
					uiPresImageInfoList.add(uiPrescImageInfo);
				}
			}
		}

		return uiPresImageInfoList;
	}

	/**
	 * Null input yields an empty entity rather than null. Each flag goes through String.valueOf
	 * and Boolean.valueOf, so a null flag becomes "null" and then false, and only a
	 * case-insensitive "true" becomes true; requireConsult fills the stored counselling-required
	 * flag.
	 */
	private PatientAdditionalInfo getDbPatientAdditionalInfoFromUIPatientAdditionalInfo(
			com.zalravel.tpms.PatientAdditionalInfo uiPatientAddInfo) {
		PatientAdditionalInfo patientAdditionalInfo = new PatientAdditionalInfo();

		if (uiPatientAddInfo != null) {
			patientAdditionalInfo.setConsellingNotes(uiPatientAddInfo.getConsellingNotes());
			patientAdditionalInfo.setNotes(uiPatientAddInfo.getNotes());
			patientAdditionalInfo.setPatientWaiting(Boolean.valueOf(String.valueOf(uiPatientAddInfo.getPatientWaiting())));
			patientAdditionalInfo
					.setCousellingRequired(Boolean.valueOf(String.valueOf(uiPatientAddInfo.getRequireConsult())));
		}
		return patientAdditionalInfo;
	}

	/**
	 * Reverse of the mapping above: null input gives an empty model, and requireConsult is filled
	 * from the stored counselling-required flag.
	 */
	private com.zalravel.tpms.PatientAdditionalInfo getUIPatientAdditionalInfoFromDBPatientAdditionalInfo(
			PatientAdditionalInfo dbPatientAddInfo) {

		com.zalravel.tpms.PatientAdditionalInfo patientAdditionalInfo = new com.zalravel.tpms.PatientAdditionalInfo();

		if (dbPatientAddInfo != null) {
			patientAdditionalInfo.setConsellingNotes(dbPatientAddInfo.getConsellingNotes());
			patientAdditionalInfo.setNotes(dbPatientAddInfo.getNotes());
			patientAdditionalInfo.setPatientWaiting(dbPatientAddInfo.isPatientWaiting());
			patientAdditionalInfo.setRequireConsult(dbPatientAddInfo.isCousellingRequired());
		}
		return patientAdditionalInfo;
	}

	/**
	 * Applies a client edit to the stored record with the same number in this org and branch. The
	 * record is chosen first; then status, editing flag, technician, branch, reject reason, rx
	 * info, images, patient info and audit log are replaced from the client model, while
	 * prescriber and pharmacist info keep their stored values. A move to COUNSELLING_PENDING may
	 * first dispense another waiting script, and the model's top-level status decides whether the
	 * push comes before or after the save.
	 */
	@Override
	public void updatePrescriptionData(Prescription updatedPrescriptionInfo, String orgId, String branchName) {
		com.zalravel.tpms.db.entity.Prescription prescription = null;
		try {
			List<com.zalravel.tpms.db.entity.Prescription> prescriptionDbData = repository
					.findByPrescriptionNumber(updatedPrescriptionInfo.getRxInfo().getPrescriptionNumber(), orgId, branchName);
			log.debug("Count of prescription occurances with same number :: " + prescriptionDbData.size());
			// DELETED and RESTOCK records are skipped, and the last remaining one in list order
			// wins, so with several live copies only that one is changed.
			for (com.zalravel.tpms.db.entity.Prescription p : prescriptionDbData) {

				if (PrescriptionStatus.DELETED.status().equalsIgnoreCase(p.getPrescriptionStatus())
						|| PrescriptionStatus.RESTOCK.status().equalsIgnoreCase(p.getPrescriptionStatus()))
					continue;
				else
					prescription = p;
			}
		} catch (Exception e) {
			log.error("Failed during filtering duplicate prescriptions");
			// Whatever the lookup throws is logged and rethrown unchanged.
			throw e;
		}
		if (prescription == null) {
			throw new IllegalStateException("No prescription "
					+ updatedPrescriptionInfo.getRxInfo().getPrescriptionNumber() + " to update in " + orgId + "/" + branchName);
		}

		// A null editing flag is stored as false.
		boolean isEditing = updatedPrescriptionInfo.getIsEditing() != null ? updatedPrescriptionInfo.getIsEditing()
				: false;


		prescription.setPrescriptionStatus(updatedPrescriptionInfo.getRxInfo().getRxStatus());
		prescription.setIsEditing(isEditing);
		// A null technician id keeps the stored one; likewise a null or empty branch name keeps
		// the stored branch.
		if (updatedPrescriptionInfo.getTechnicianId() != null)
			prescription.setTechnicianId(updatedPrescriptionInfo.getTechnicianId());

		if ((updatedPrescriptionInfo.getBranchName() != null)
				&& !updatedPrescriptionInfo.getBranchName().isEmpty())
			prescription.setBranchName(updatedPrescriptionInfo.getBranchName());

		String reason = "";

		// The top-level reject reason is written only for a REJECTED status; for other statuses
		// the reason stays "" and the stored top-level reason is left as it was.
		if (PrescriptionStatus.REJECTED.status().equalsIgnoreCase(updatedPrescriptionInfo.getRxInfo().getRxStatus())) {
			reason = updatedPrescriptionInfo.getRxInfo().getRejectReason();
			prescription.setRejectReason(reason);
		}
		int refillCount = 0;
		boolean isRefill = false;
		// Refill detection reads the stored rx info before it is replaced below, and only a stored
		// DRAFT with a positive current refill count counts. A stored DRAFT at refill 2 gives
		// true, while the same script already APPROVED gives false. The flag only steers the
		// default image paths.
		if (null != prescription.getRxInfo().getCurrentRefillCount()
				&& prescription.getRxInfo().getCurrentRefillCount() > 0
				&& PrescriptionStatus.DRAFT.status().equalsIgnoreCase(prescription.getRxInfo().getRxStatus())) {
			refillCount = prescription.getRxInfo().getCurrentRefillCount();
			log.info("Refill detected ::" + prescription.getRxInfo().getPrescriptionNumber());
			log.info("Current Refill Count ::" + refillCount);
			isRefill = true;
		}
		// A null attachment flag counts as false.
		boolean isRxAttachment = null != updatedPrescriptionInfo.getRxInfo().getIsRxAttachment()
				&& updatedPrescriptionInfo.getRxInfo().getIsRxAttachment();

		List<PrescriptionImageInfo> dbPrescriptionImageInfoFromUIPrescriptionImageInfo = getDbPrescriptionImageInfoFromUIPrescriptionImageInfo(
				updatedPrescriptionInfo.getPrescriptionImageUrls(), updatedPrescriptionInfo.getRxInfo().getPrescriptionNumber(),
				orgId, branchName, isRefill, isRxAttachment);

		// Appends to the client's own audit list, which must be non-null; changedBy "" makes the
		// line name the authenticated user.
		List<String> auditLog = getUpdatedAuditLogs(updatedPrescriptionInfo.getAuditLogs(),
				updatedPrescriptionInfo.getRxInfo().getRxStatus(), "", reason);

		// Rx info is rebuilt entirely from the client, so any stored rx field the client leaves
		// out becomes null.
		prescription.setRxInfo(getDbRxinfoInfoFromPrescription(updatedPrescriptionInfo.getRxInfo()));
		prescription.setPrescriptionStatus(updatedPrescriptionInfo.getRxInfo().getRxStatus());
		prescription.setPrescriptionImageInfo(dbPrescriptionImageInfoFromUIPrescriptionImageInfo);
		prescription.setPatientInfo(getDbPatientInfoFromPrescription(updatedPrescriptionInfo.getPatientInfo()));
		prescription.setAuditLogs(auditLog);

		prescription.setUpdatedAt(getCurrentDateAndTime());

		if (PrescriptionStatus.COUNSELLING_PENDING.status().equalsIgnoreCase(updatedPrescriptionInfo.getRxInfo().getRxStatus())) {
			// a single script already waiting for counselling in this branch is moved to DISPENSED
			Query query = new Query();

			String collectionName = mongoOperations
					.getCollectionName(com.zalravel.tpms.db.entity.Prescription.class);

			query
			.addCriteria(
					Criteria.where("prescriptionStatus").is(PrescriptionStatus.COUNSELLING_PENDING.status()))
			.addCriteria(Criteria.where("branchName").is(branchName))
			.addCriteria(Criteria.where("orgId").is(orgId));

			log.info("query :: {}", query.toString());

			// This query runs before the current record is saved, so it sees only records already
			// stored as COUNSELLING_PENDING in this org and branch. Only when exactly one exists
			// is it changed; with zero, or two or more, nothing is touched.
			List<com.zalravel.tpms.db.entity.Prescription> counsellingPendingScripts = mongoOperations.find(query,
					com.zalravel.tpms.db.entity.Prescription.class, collectionName);

			log.info(">>>>>>>>>> find size" + counsellingPendingScripts.size() + " :: ");
			if (!counsellingPendingScripts.isEmpty() && counsellingPendingScripts.size() == 1) {
				log.info("Found an attempt to dispense more than one Patient's Rx ...");

				List<com.zalravel.tpms.db.entity.Prescription> existingCounsellingScriptList = new ArrayList<>();
				counsellingPendingScripts.forEach(existingCounsellingScript -> {
					
					log.info("existingCounsellingScript : {}", existingCounsellingScript.getPrescriptionNumber());
					
					existingCounsellingScript.getRxInfo().setRxStatus(PrescriptionStatus.DISPENSED.status());
					existingCounsellingScript.setPrescriptionStatus(PrescriptionStatus.DISPENSED.status());
					// The technician id is passed as changedBy, which only matters if it equals
					// "system"; otherwise the audit line names the current authenticated user,
					// with " Missed Counselling call" as the reason.
					existingCounsellingScript.setAuditLogs(getUpdatedAuditLogs(existingCounsellingScript.getAuditLogs(),
							PrescriptionStatus.DISPENSED.status(), existingCounsellingScript.getTechnicianId(),
							" Missed Counselling call"));
					
					existingCounsellingScriptList.add(existingCounsellingScript);

				});
				if(!existingCounsellingScriptList.isEmpty()) {
					log.info("existingCounsellingScriptList :: {}", existingCounsellingScriptList.size());
					// Saved before the current record, so the dispensed script is written even if
					// the save further down fails.
					repository.saveAll(existingCounsellingScriptList);
				}

			}

		}

		// Reads the model's top-level prescriptionStatus, not the rx status tested above. When it
		// is COUNSELLING_PENDING the record is stored as DISPENSED in both fields and pushed
		// before the save, with the pushed model keeping its original statuses; otherwise the
		// record is saved first and then pushed. In both orders a push failure is only logged, so
		// the save still happens.
		if (PrescriptionStatus.COUNSELLING_PENDING.status().equalsIgnoreCase(updatedPrescriptionInfo.getPrescriptionStatus())) {
			prescription.setPrescriptionStatus(PrescriptionStatus.DISPENSED.status());
			prescription.getRxInfo().setRxStatus(PrescriptionStatus.DISPENSED.status());

			try {
				updatedPrescriptionInfo.setOrgId(Integer.valueOf(orgId));
				postHttpPrescription(updatedPrescriptionInfo);
			} catch (Exception e) {
				log.error("Calling mqtt service failed" + e.getCause());
			}
			repository.save(prescription);
		} else {
			repository.save(prescription);

			try { // catch error for mqtt or any error and log it
				updatedPrescriptionInfo.setOrgId(Integer.valueOf(orgId));
				postHttpPrescription(updatedPrescriptionInfo);
			} catch (Exception e) {
				log.error("Calling mqtt service failed" + e.getCause());
			}			
		}
	}

	/**
	 * Appends one line to the given list and returns that same list, which must be non-null.
	 * Any-case "system" writes a received-at line and ignores status and reason. Otherwise the
	 * line names the authenticated user, or "" when there is none: REJECTED gives "Prescription
	 * Rejected at <time> by <user>" followed directly by "reason : " and the reason, and other
	 * statuses add the reason after a space only when it is not blank.
	 */
	private List<String> getUpdatedAuditLogs(List<String> list, String prescriptionStatus, String changedBy,
			String reason) {
		// Timestamps use the JVM default zone with its name appended.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");
		if ("system".equalsIgnoreCase(changedBy)) {
			list.add("Prescription Recieved from System at  " + dateFormat.format(new Date()));
		} else {
			Authentication currentUser = SecurityContextHolder.getContext().getAuthentication();
			String username = "";
			if (null != currentUser) {
				username = currentUser.getName();
			}
			StringBuffer auditStr = new StringBuffer();
			if (PrescriptionStatus.REJECTED.status().equalsIgnoreCase(prescriptionStatus))
				auditStr.append("Prescription Rejected at  " + dateFormat.format(new Date()) + " by " + username
						+ "reason : " + reason);
			else
				auditStr.append("Prescription Status Changed to " + prescriptionStatus + " at  "
						+ dateFormat.format(new Date()) + " by " + username
						+ (StringUtils.isNotBlank(reason) ? " " + reason : ""));
			list.add(auditStr.toString());
		}

		return list;
	}

	private PrescriberInfo getDbPrescriberInfoFromPrescription(com.zalravel.tpms.PrescriberInfo prescriberInfo) {
		PrescriberInfo dbPrescriberInfo = new PrescriberInfo();
		if (prescriberInfo != null) {
			dbPrescriberInfo.setName(prescriberInfo.getName());
			dbPrescriberInfo.setPhoneNumber(prescriberInfo.getPhoneNumber());
		}
		return dbPrescriberInfo;
	}

	/**
	 * Null input gives an empty RxInfo. Otherwise a null attachment flag becomes false and a blank
	 * reject reason becomes "", so those two fields are always set on the result.
	 */
	private RxInfo getDbRxinfoInfoFromPrescription(com.zalravel.tpms.RxInfo rxInfo) {
		RxInfo dbRxInfo = new RxInfo();
		if (rxInfo != null) {
			dbRxInfo.setCurrentRefillCount(rxInfo.getCurrentRefillCount());
			dbRxInfo.setMaximumRefillsAllowed(rxInfo.getMaximumRefillsAllowed());
			dbRxInfo.setNdcNumber(rxInfo.getNdcNumber());
			dbRxInfo.setPrescriptionEndDate(rxInfo.getPrescriptionEndDate());
			dbRxInfo.setPrescriptionStartDate(rxInfo.getPrescriptionStartDate());
			dbRxInfo.setPrescriptionNumber(rxInfo.getPrescriptionNumber());
			dbRxInfo.setRefillNumber(rxInfo.getRefillNumber());
			dbRxInfo.setRxName(rxInfo.getRxName());
			dbRxInfo.setRxType(rxInfo.getRxType());
			dbRxInfo.setRxStatus(rxInfo.getRxStatus());
			dbRxInfo.setDateFilled(rxInfo.getDateFilled());
			dbRxInfo.setQuantity(rxInfo.getQuantity());
			dbRxInfo.setDaysSupply(rxInfo.getDaysSupply());
			dbRxInfo.setStrength(rxInfo.getStrength());
			dbRxInfo.setRxDirectionsToUse(rxInfo.getRxDirectionsToUse());
			dbRxInfo.setRxAttachment(rxInfo.getIsRxAttachment() != null ? rxInfo.getIsRxAttachment() : false);
			dbRxInfo.setRejectReason(StringUtils.isNotBlank(rxInfo.getRejectReason()) ? rxInfo.getRejectReason() : "");
		}
		return dbRxInfo;
	}

	/**
	 * Has no null guard, so the client must send patient info. The patient id is cast to String,
	 * so a non-string id fails with ClassCastException.
	 */
	private com.zalravel.tpms.db.entity.PatientInfo getDbPatientInfoFromPrescription(PatientInfo patientInfo) {
		com.zalravel.tpms.db.entity.PatientInfo dbpatientInfo = new com.zalravel.tpms.db.entity.PatientInfo();
		dbpatientInfo.setFirstName(patientInfo.getFirstName());
		dbpatientInfo.setLastName(patientInfo.getLastName());
		dbpatientInfo.setDateOfBirth(patientInfo.getDateOfBirth());
		dbpatientInfo.setAddress(patientInfo.getAddress());
		dbpatientInfo.setPhoneNumber(patientInfo.getPhoneNumber());
		dbpatientInfo.setGender(patientInfo.getGender());
		dbpatientInfo.setId((String) patientInfo.getPatientId());
		dbpatientInfo.setPatientAdditionalInfo(
				getDbPatientAdditionalInfoFromUIPatientAdditionalInfo(patientInfo.getPatientAdditionalInfo()));
		return dbpatientInfo;
	}

	private PharmacistInfo getDbPharmacistInfoFromPrescription(com.zalravel.tpms.PharmacistInfo pharmacistInfo) {
		PharmacistInfo dbpharmacistInfo = new PharmacistInfo();
		dbpharmacistInfo.setName(pharmacistInfo.getName());
		dbpharmacistInfo.setPhoneNumber(pharmacistInfo.getPhoneNumber());
		return dbpharmacistInfo;
	}

	/**
	 * Builds a Mongo query from a multimap of field name to values and returns the matches newest
	 * update first, mapped to the API model. Guava's size() counts key-value pairs, so one key
	 * with two values has size 2. Statuses and branches with several values become in() criteria,
	 * while other keys become equality criteria.
	 */
	@Override
	public List<Prescription> getPrescriptionData(Multimap<String, String> filterMap) {

		Query query = new Query();
		boolean isRxHistory = false;
		List<com.zalravel.tpms.db.entity.Prescription> prescriptions = null;
		List<Prescription> pList = null;


		List<String> prescriptionStatusList = new ArrayList<>();
		List<String> branchList = new ArrayList<>();
		List<Criteria> criteriaList = new ArrayList<>();
		Criteria criteria = new Criteria();


		// Exactly one pair becomes an in() criterion on that field; with more pairs this block
		// adds nothing.
		if (filterMap.size() == 1) {
			for (String currKey : filterMap.keySet()) {
				for (String mapValue : filterMap.get(currKey)) {
					query.addCriteria(Criteria.where(currKey).in(mapValue));
				}
			}
		}

		// isRxHistory is true when no updatedAt key is present. When one is present, all its
		// values are removed from the caller's own map and never become criteria, except in the
		// single-pair case above, where the criterion was added before the removal.
		if(!filterMap.containsKey("updatedAt")) {
			isRxHistory = true;
		}else {
			filterMap.removeAll("updatedAt");
		}


		// Runs when two or more pairs remain or updatedAt was given, so a lone non-updatedAt pair
		// is handled only by the in() criterion above. Example: {prescriptionStatus: DRAFT,
		// REJECTED; branchName: north} has size 3 and no updatedAt, giving branchName is "north"
		// and prescriptionStatus in [DRAFT, REJECTED].
		if((filterMap != null & (filterMap.size() > 1 || !isRxHistory))) {
			for (String currKey : filterMap.keySet()) {
				if((currKey != null) && (filterMap.get(currKey) !=null)) {
					for (String mapValue : filterMap.get(currKey)) {
						if("prescriptionStatus".equals(currKey)) {//combine all prescriptionStatus values into one list
							prescriptionStatusList.add(mapValue);
							continue;
						}

						if("branchName".equals(currKey)) {//combine all branches into one list
							branchList.add(mapValue);
							continue;
						}
						// Each value of any other key becomes its own equality criterion.
						criteriaList.add(Criteria.where(currKey).is(mapValue));
					}
				}				
			}
			// A single status or branch becomes an equality criterion.
			if(prescriptionStatusList.size() ==1) {
				criteriaList.add(Criteria.where("prescriptionStatus").is(prescriptionStatusList.get(0)));
				if(PrescriptionStatus.APPROVED.status().equals(prescriptionStatusList.get(0)) && !isRxHistory ) {
					query.limit(500); //caps Approved scripts outside the Rx history view
				}
			}
			if(branchList.size() ==1) {
				criteriaList.add(Criteria.where("branchName").is(branchList.get(0)));

			}
		}

		for(int i=0; i<criteriaList.size(); i++) {
			query.addCriteria(criteriaList.get(i));
		}
		List<Criteria> queryStr = new ArrayList<>();
		
		// Several branches or statuses become in() criteria, joined by andOperator inside the one
		// Criteria added below.
		if(branchList.size() > 1)
			queryStr.add(Criteria.where("branchName").in(branchList));

		if(prescriptionStatusList.size() > 1) 
			queryStr.add(Criteria.where("prescriptionStatus").in(prescriptionStatusList));
		
		if(queryStr.size() > 0)
			criteria.andOperator(queryStr.stream().toArray(Criteria[]::new));

		query.addCriteria(criteria);
		// No limit applies except the 500 cap above, and the query runs against the entity's
		// default collection.
		query.with(new Sort(Sort.Direction.DESC, "updatedAt"));
		
		prescriptions = mongoOperations.find(query, com.zalravel.tpms.db.entity.Prescription.class);	

		pList = new ArrayList<>();

		for (com.zalravel.tpms.db.entity.Prescription p : prescriptions) {
			Prescription pRx = new Prescription();
			// Pharmacist Info
			// -------------------------------------------------------------------------------
			com.zalravel.tpms.PharmacistInfo pharmacistInfo = new com.zalravel.tpms.PharmacistInfo();
			pharmacistInfo.setName(p.getPharmacistInfo().getName());
			pharmacistInfo.setPhoneNumber(p.getPharmacistInfo().getPhoneNumber());
			pRx.setPharmacistInfo(pharmacistInfo);

			// Patient Info
			// -------------------------------------------------------------------------------
			PatientInfo patient = new PatientInfo();
			patient.setFirstName(p.getPatientInfo().getFirstName());
			patient.setLastName(p.getPatientInfo().getLastName());
			patient.setDateOfBirth(p.getPatientInfo().getDateOfBirth());
			patient.setAddress(p.getPatientInfo().getAddress());
			patient.setPhoneNumber(p.getPatientInfo().getPhoneNumber());
			patient.setPatientAdditionalInfo(getUIPatientAdditionalInfoFromDBPatientAdditionalInfo(
					p.getPatientInfo().getPatientAdditionalInfo()));
			patient.setPatientId(p.getPatientInfo().getId());

			pRx.setPatientInfo(patient);

			pRx.setIsEditing(p.isEditing());
			pRx.setTechnicianId(p.getTechnicianId());
			pRx.setBranchName(p.getBranchName());
			// Unlike the unfiltered overload, the results here also carry durInfo, the top-level
			// status and a non-blank reject reason.
			pRx.setDurInfo(p.getDurInfo());

			// Prescriber Info
			// ----------------------------------------------------------------------------
			com.zalravel.tpms.PrescriberInfo prescriber = new com.zalravel.tpms.PrescriberInfo();
			prescriber.setName(p.getPrescriberInfo().getName());
			prescriber.setPhoneNumber(p.getPrescriberInfo().getPhoneNumber());
			pRx.setPrescriberInfo(prescriber);

			// Rx Info
			// -------------------------------------------------------------------------------
			com.zalravel.tpms.RxInfo rx = new com.zalravel.tpms.RxInfo();
			rx.setCurrentRefillCount(p.getRxInfo().getCurrentRefillCount());
			rx.setMaximumRefillsAllowed(p.getRxInfo().getMaximumRefillsAllowed());
			rx.setNdcNumber(p.getRxInfo().getNdcNumber());
			rx.setPrescriptionEndDate(p.getRxInfo().getPrescriptionEndDate());
			rx.setPrescriptionStartDate(p.getRxInfo().getPrescriptionStartDate());
			rx.setPrescriptionNumber(p.getRxInfo().getPrescriptionNumber());
			rx.setRefillNumber(p.getRxInfo().getRefillNumber());
			rx.setRxName(p.getRxInfo().getRxName());
			rx.setRxType(p.getRxInfo().getRxType());
			rx.setRxStatus(p.getRxInfo().getRxStatus());
			rx.setDateFilled(p.getRxInfo().getDateFilled());
			rx.setQuantity(p.getRxInfo().getQuantity());
			rx.setStrength(p.getRxInfo().getStrength());
			rx.setDaysSupply(p.getRxInfo().getDaysSupply());
			rx.setRxDirectionsToUse(p.getRxInfo().getRxDirectionsToUse());
			if(StringUtils.isNotBlank(p.getRxInfo().getRejectReason()))
				rx.setRejectReason(p.getRxInfo().getRejectReason());
			rx.setIsRxAttachment(p.getRxInfo().isRxAttachment());
			pRx.setRxInfo(rx);

			pRx.setAuditLogs(p.getAuditLogs());

			pRx.setPrescriptionImageUrls(
					getUIPrescriptionImageInfoFromDBPrescriptionImageInfo(p.getPrescriptionImageInfo()));

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

			if (p.getCreatedAt() != null) {
				pRx.setCreatedAt(dateFormat.format(p.getCreatedAt()));
			}
			if (p.getUpdatedAt() != null) {
				pRx.setUpdateAt(dateFormat.format(p.getUpdatedAt()));
			}
			pRx.setPrescriptionStatus(p.getPrescriptionStatus());

			pList.add(pRx);
		}
		return pList;
	}

	/**
	 * Fetches drug facts with a GET to medspanInEndPoint/<ndc> and reads the body as a JSON array.
	 * From its first element, the text of drugSideAffect becomes the allergy and drugAdverseAffect
	 * the warning; a missing field leaves the text unset, and textValue gives null for a non-text
	 * node. When the call succeeds, durInfo is replaced with a new empty DURInfo even if the body
	 * holds nothing usable. Any exception, such as a timeout or an error status, leaves the
	 * prescription as it was.
	 */
	private void setAllergyWarningToPresc(Prescription pRx) {

		try {
			String drugFactsUrl = medspanInEndPoint + "/" + pRx.getRxInfo().getNdcNumber();
			ResponseEntity<String> drugFactsEntity = restTemplate.getForEntity(drugFactsUrl, String.class);
			String body = drugFactsEntity.getBody();

			Allergy allergies = new Allergy();
			Warning warnings = new Warning();
			DURInfo durInfo = new DURInfo();

			ObjectMapper mapper = new ObjectMapper();

			JsonNode readTree = mapper.readTree(body);

			// A body that is a JSON object rather than an array has no element 0, so only the
			// empty holders are set.
			if (readTree != null && readTree.size() > 0 && readTree.get(0) != null) {
				JsonNode drugFactsNode = readTree.get(0);

				if (drugFactsNode != null) {
					if (drugFactsNode.get("drugSideAffect") != null) {
						allergies.setAllergy(drugFactsNode.get("drugSideAffect").textValue());
					}
					if (drugFactsNode.get("drugAdverseAffect") != null) {
						warnings.setWarning(drugFactsNode.get("drugAdverseAffect").textValue());
					}
				}
			}
			pRx.setAllergies(allergies);
			pRx.setWarnings(warnings);
			pRx.setDurInfo(durInfo);
		} catch (Exception e) {

		}

	}

	private List<com.zalravel.tpms.db.entity.Prescription> getLatestPrescriptions(String prescriptionNumber) {

		Query query = new Query();
		String regexPrescNumber = "^" + Pattern.quote(prescriptionNumber);
		query.addCriteria(Criteria.where("prescriptionNumber").regex(regexPrescNumber));
		return mongoOperations.find(query, com.zalravel.tpms.db.entity.Prescription.class);
	}

	/**
	 * Matches exactly on trimmed first and last name and on the birth date cut at its first space,
	 * in the stored patient collection. Returns null for null input and otherwise a possibly empty
	 * list; both names must be non-null.
	 */
	private List<com.zalravel.tpms.db.entity.PatientInfo> getPatientInfoByNameandDOB(
			PatientInfo patientInfo) {
		List<com.zalravel.tpms.db.entity.PatientInfo> patientInfoList = null;
		Query query;
		if (patientInfo != null) {

			query = new Query();

			query.addCriteria(Criteria.where("firstName").is(patientInfo.getFirstName().trim()));
			query.addCriteria(Criteria.where("lastName").is(patientInfo.getLastName().trim()));
			query.addCriteria(
					Criteria.where("dateOfBirth").is(StringUtils.substringBefore(patientInfo.getDateOfBirth(), " ")));
			patientInfoList = mongoOperations.find(query, com.zalravel.tpms.db.entity.PatientInfo.class);
		}

		return patientInfoList;
	}

	/**
	 * The result of createJsonFromPres is not used, so its only effect is that a model that cannot
	 * be serialized throws JsonProcessingException before any request is sent. The call runs on
	 * the caller's thread. With RestTemplate's default error handler a 4xx or 5xx response throws,
	 * so the check below only logs other non-200 codes such as 201.
	 */
	@Async
	private void postHttpPrescription(Prescription presc) throws JsonProcessingException {
		createJsonFromPres(presc);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Prescription> entity = new HttpEntity<Prescription>(presc, headers);
		ResponseEntity<String> response = restTemplate.postForEntity(pushPresEndPoint, entity, String.class);
		int responseCode = response.getStatusCodeValue();

		if (HttpStatus.OK.value() != responseCode)
			log.info("There was issue communicating with MQTT, response : " + responseCode);
	}

	/**
	 * Returns approved prescriptions for one org and branch whose updatedAt lies in the inclusive
	 * range, as notification rows holding the suffixed number, the name as "Last, First" and the
	 * patient's phone. Both bounds must follow yyyy-MM-dd'T'HH:mm:ss.SSS with no zone suffix and
	 * are read in the JVM default zone; a string in any other form throws ParseException before
	 * any query runs.
	 */
	@Override
	public List getApprovedScriptsByDateRange(String orgId, String branchName, String startDateTime, String stopDateTime)
			throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
		DateFormat inputDf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

		List<com.zalravel.tpms.db.entity.Prescription> prescriptions;

		List<Criteria> criteriaList = new ArrayList<>();

		Criteria orgCritera = Criteria.where("orgId").is(orgId);
		Criteria branchCriteria = Criteria.where("branchName").is(branchName);
		Criteria updatedAtCriteria = Criteria.where("updatedAt").gte(inputDf.parse(startDateTime))
				.lte(inputDf.parse(stopDateTime));
		Criteria prescriptionStatusCriteria = Criteria.where("prescriptionStatus")
				.is(PrescriptionStatus.APPROVED.status());
		criteriaList.add(orgCritera);
		criteriaList.add(branchCriteria);
		criteriaList.add(prescriptionStatusCriteria);
		criteriaList.add(updatedAtCriteria);

		Criteria criteria = new Criteria();
		criteria.andOperator(criteriaList.stream().toArray(Criteria[]::new));

		Query query = new Query();
		query.addCriteria(criteria);
		prescriptions = mongoOperations.find(query, com.zalravel.tpms.db.entity.Prescription.class);

		return prescriptions.stream().map(p -> {
			TextNotifResponse response = new TextNotifResponse();
			response.setRxNumber(p.getPrescriptionNumber());
			// A stored last name "DOE" and first name "JANE" give "DOE, JANE"; a record without
			// patient info throws here.
			response.setCustomer_name(p.getPatientInfo().getLastName() + ", " + p.getPatientInfo().getFirstName());
			response.setCustomer_number(p.getPatientInfo().getPhoneNumber());
			return response;
		}).collect(Collectors.toList());
	}

	/**
	 * Waits on the image future and returns its value. Every exception is caught and logged, so
	 * callers get "" on failure and the declared IOException is never thrown from here.
	 */
	private String getNdcImageFromMedspan(String ndc) throws IOException {
		String imageName = "";
		try {

			CompletableFuture<String> ndcImageStr = drugFactsService.getNDCImageInfo(ndc);
			imageName = ndcImageStr.get();
		} catch (Exception e) {
			log.error("NDC Image not found for : " + ndc);
		}

		return imageName;
	}

	private String createJsonFromPres(Prescription pres) throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(pres);
	}

	/**
	 * Runs the filtered query, which also strips updatedAt from the caller's map, then gathers rx
	 * info, allergies and warnings from the results.
	 */
	@Override
	public MedicationInfo getMedicationInfo(Multimap<String, String> filterMap) {
		List<Prescription> prescriptionData = getPrescriptionData(filterMap);

		return getMedicationDataFromPrescription(prescriptionData);
	}

	/**
	 * Makes one blocking drug facts call per prescription that has rx info, in result order. Rx
	 * info is listed for each such prescription, while allergies and warnings are listed only when
	 * their text is non-blank, and identical texts from different prescriptions are not merged.
	 * Null or empty input gives three empty lists.
	 */
	private MedicationInfo getMedicationDataFromPrescription(List<Prescription> prescriptionData) {
		MedicationInfo medicationInfo = new MedicationInfo();

		List<com.zalravel.tpms.RxInfo> rxInfoList = new ArrayList<>();
		List<Allergy> allergyList = new ArrayList<>();
		List<Warning> warningList = new ArrayList<>();

		if (prescriptionData != null && prescriptionData.size() > 0) {
			for (Prescription currPresc : prescriptionData) {
				if (currPresc != null && currPresc.getRxInfo() != null) {
					setAllergyWarningToPresc(currPresc);
					rxInfoList.add(currPresc.getRxInfo());
					if (currPresc.getAllergies() != null
							&& StringUtils.isNotBlank(currPresc.getAllergies().getAllergy()))
						allergyList.add(currPresc.getAllergies());
					if (currPresc.getWarnings() != null
							&& StringUtils.isNotBlank(currPresc.getWarnings().getWarning()))
						warningList.add(currPresc.getWarnings());
				}
			}
		}

		medicationInfo.setAllergies(allergyList);
		medicationInfo.setMedicationHistory(rxInfoList);
		medicationInfo.setWarnings(warningList);
		return medicationInfo;
	}

	/**
	 * Stores one label message with a caller-chosen status, reject reason, and creation and update
	 * times, following the same parse, patient and duplicate-check steps as
	 * persistPrescriptionData. Here there is no refill validity check, a drug interaction failure
	 * is ignored, and the full image set is generated. Only JSON, IO and Mongo write exceptions
	 * become a "failed:" status; any other exception, including a ParseException from the two
	 * timestamps, propagates to the caller.
	 */
	@Override
	public String persistMigrationData(String msg, String prescriptionStatus, String rejectReason, String createdDate,
			String updatedDate, String orgId, String branchName) throws Exception {
		String pmsData = null;
		String status = "";
		try {
			pmsData = labelParser.parseLabelData(msg);
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		try {
			Prescription prescription = jsonMapper.readValue(pmsData, Prescription.class);

			PatientInfo updatedPatientInfo = getUpdatedPatientFirstAndLastName(prescription.getPatientInfo());
			updatedPatientInfo.setGender(prescription.getPatientInfo().getGender());
			prescription.setPatientInfo(updatedPatientInfo);
			prescription.setBranchName(branchName);
			prescription.setOrgId(Integer.valueOf(orgId));

			com.zalravel.tpms.db.entity.Prescription psr = new com.zalravel.tpms.db.entity.Prescription();
			psr.setLabelDataReceived(msg);

			String ndcNumber = StringUtils.substringBefore(prescription.getRxInfo().getNdcNumber(), " ");
			prescription.getRxInfo().setNdcNumber(ndcNumber);

			boolean isRefill = false;
			psr.setPharmacyName(prescription.getPharmacistInfo().getName());

			PharmacistInfo pharmacistInfo = new PharmacistInfo();
			pharmacistInfo.setName(prescription.getPharmacistInfo().getName());
			pharmacistInfo.setPhoneNumber(prescription.getPharmacistInfo().getPhoneNumber());
			psr.setPharmacistInfo(pharmacistInfo);

			com.zalravel.tpms.db.entity.PatientInfo patientInfo = new com.zalravel.tpms.db.entity.PatientInfo();
			patientInfo.setFirstName(updatedPatientInfo.getFirstName());
			patientInfo.setLastName(updatedPatientInfo.getLastName());
			patientInfo.setGender(updatedPatientInfo.getGender());
			patientInfo.setDateOfBirth(StringUtils.substringBefore(prescription.getPatientInfo().getDateOfBirth(), " "));
			patientInfo.setAddress(prescription.getPatientInfo().getAddress());
			patientInfo.setPhoneNumber(prescription.getPatientInfo().getPhoneNumber());
			patientInfo.setPatientAdditionalInfo(getDbPatientAdditionalInfoFromUIPatientAdditionalInfo(
					prescription.getPatientInfo().getPatientAdditionalInfo()));

			int refillCount = 0;
			if (prescription.getPatientInfo().getPatientId() == null) {
				List<com.zalravel.tpms.db.entity.PatientInfo> patientInfoByNameandDOB = getPatientInfoByNameandDOB(
						prescription.getPatientInfo());
				if (patientInfoByNameandDOB == null || patientInfoByNameandDOB.size() == 0) {
					PatientInfo createProfile = patientProfileService.createProfile(prescription.getPatientInfo());

					patientInfo.setId((String) createProfile.getPatientId());
				} else if (patientInfoByNameandDOB.size() > 0) {
					patientInfo.setId(patientInfoByNameandDOB.get(0).getId());
				}
			} else {
				patientInfo.setId((String) prescription.getPatientInfo().getPatientId());
			}
			psr.setPatientInfo(patientInfo);
			psr.setPatientId(patientInfo.getId());
			psr.setOrgId(orgId);
			psr.setBranchName(branchName);
			if (null != prescription.getRxInfo().getCurrentRefillCount()
					&& prescription.getRxInfo().getCurrentRefillCount() > 0) {
				refillCount = prescription.getRxInfo().getCurrentRefillCount();
				log.info("Refill detected ::" + prescription.getRxInfo().getPrescriptionNumber());
				log.info("Current Refill Count ::" + refillCount);
			}
			String updatedPrescNumber = prescription.getRxInfo().getPrescriptionNumber() + "-"
					+ String.valueOf(refillCount);
			psr.setPrescriptionNumber(updatedPrescNumber);

			// Start: Rx Info
			// -----------------------------------------------------------------------------
			RxInfo rxInfo = new RxInfo();
			rxInfo.setCurrentRefillCount(prescription.getRxInfo().getCurrentRefillCount());
			rxInfo.setMaximumRefillsAllowed(prescription.getRxInfo().getMaximumRefillsAllowed());
			rxInfo.setNdcNumber(ndcNumber);
			rxInfo.setRxName(StringUtils.substringAfter(prescription.getRxInfo().getRxName(), " "));
			rxInfo.setRxType(prescription.getRxInfo().getRxType());
			rxInfo.setPrescriptionNumber(updatedPrescNumber);
			rxInfo.setPrescriptionStartDate(prescription.getRxInfo().getPrescriptionStartDate());
			rxInfo.setPrescriptionEndDate(prescription.getRxInfo().getPrescriptionEndDate());
			rxInfo.setRefillNumber(prescription.getRxInfo().getRefillNumber());
			// The stored and pushed status comes from the caller rather than DRAFT, and the reject
			// reason is kept on the rx info too.
			rxInfo.setRxStatus(prescriptionStatus);
			prescription.getRxInfo().setRxStatus(prescriptionStatus);
			rxInfo.setRejectReason(rejectReason);

			DateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss z");
			// createdDate and updatedDate must be in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; the Z
			// is a literal, and the values read as UTC because the formatter's zone is set to UTC,
			// while dateFilled is still stamped with the current time.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			rxInfo.setDateFilled(formatter.format(getCurrentDateAndTime()));
			rxInfo.setQuantity(prescription.getRxInfo().getQuantity());
			rxInfo.setDaysSupply(prescription.getRxInfo().getDaysSupply());
			rxInfo.setStrength(prescription.getRxInfo().getStrength());
			rxInfo.setRxDirectionsToUse(prescription.getRxInfo().getRxDirectionsToUse());

			List<String> auditLog = new ArrayList<>();// a new prescription starts with an empty audit log
			// With "system" as changedBy the reason argument is ignored, so this audit line is
			// identical to the one a live ingest writes.
			psr.setAuditLogs(getUpdatedAuditLogs(auditLog, PrescriptionStatus.DRAFT.status(), "system", " :by data import"));
			rxInfo.setRxAttachment(null != prescription.getRxInfo().getIsRxAttachment()
					? prescription.getRxInfo().getIsRxAttachment() : false);
			psr.setRxInfo(rxInfo);
			// End: Rx Info
			// -----------------------------------------------------------------------------

			// Start: Prescriber Info
			// -----------------------------------------------------------------------------
			PrescriberInfo prescriberInfo = new PrescriberInfo();
			prescriberInfo.setName(prescription.getPrescriberInfo().getName());
			prescriberInfo.setPhoneNumber(prescription.getPrescriberInfo().getPhoneNumber());
			// End: Prescriber Info
			// -----------------------------------------------------------------------------

			List<PrescriptionImageInfo> imageUrls = new ArrayList<>();

			if (refillCount > 0)
				isRefill = true;

			String imgPrefix = imagePrefix + "/" + orgId + "/" + branchName + "/";

			PrescriptionImageInfo imageInfo = new PrescriptionImageInfo();
			imageInfo.setImageType(PrescriptionImageTypes.NDC_PILL_IMAGE.imageType());
			// Added even for a blank NDC, in which case the lookup result alone decides the URL.
			imageInfo.setImageUrl(getNdcImageFromMedspan(prescription.getRxInfo().getNdcNumber()));
			imageUrls.add(imageInfo);
			imageInfo = new PrescriptionImageInfo();

			// ".pdf" for an attachment, otherwise ".jpeg".
			String rxNameExtn = null != prescription.getRxInfo().getIsRxAttachment()
					&& prescription.getRxInfo().getIsRxAttachment() ? ".pdf" : ".jpeg";
			// A refill's prescription image points into fill 0's folder: base "12345" at refill 3
			// gives 12345-0/12345-0_prescriptionImage.jpeg, while the label, pill and bottle paths
			// below use "12345-3".
			if (isRefill) {
				String rxNumber = prescription.getRxInfo().getPrescriptionNumber() + "-0";
				imageInfo.setImageType(PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType());
				imageInfo.setImageUrl(imgPrefix + rxNumber + "/" + rxNumber + "_prescriptionImage" + rxNameExtn);
				imageUrls.add(imageInfo);
			} else {
				imageInfo.setImageType(PrescriptionImageTypes.PRESCRIPTION_IMAGE.imageType());
				imageInfo.setImageUrl(imgPrefix + updatedPrescNumber + "/" + updatedPrescNumber
						+ "_prescriptionImage" + rxNameExtn);
				imageUrls.add(imageInfo);
			}

			imageInfo = new PrescriptionImageInfo();
			imageInfo.setImageType(PrescriptionImageTypes.LABEL_IMAGE.imageType());
			imageInfo.setImageUrl(imgPrefix + updatedPrescNumber + "/" + updatedPrescNumber
					+ "_labelimage.jpg");
			imageUrls.add(imageInfo);

			imageInfo = new PrescriptionImageInfo();
			imageInfo.setImageType(PrescriptionImageTypes.PILL_IMAGE.imageType());
			imageInfo.setImageUrl(
					imgPrefix + updatedPrescNumber + "/" + updatedPrescNumber + "_pillImage.jpg");
			imageUrls.add(imageInfo);

			imageInfo = new PrescriptionImageInfo();
			imageInfo.setImageType(PrescriptionImageTypes.RX_BOTTLE.imageType());
			imageInfo.setImageUrl(
					imgPrefix + updatedPrescNumber + "/" + updatedPrescNumber + "_rxbottle.jpg");
			imageUrls.add(imageInfo);

			psr.setIsRefill(isRefill);
			psr.setPrescriberInfo(prescriberInfo);
			psr.setPrescriptionImageInfo(imageUrls);
			psr.setPrescriptionStatus(prescriptionStatus);
			psr.setRejectReason(rejectReason);

			// Both timestamps come from the caller instead of the clock, so imported records sort
			// by their supplied update time.
			psr.setCreatedAt(dateFormat.parse(createdDate));
			psr.setUpdatedAt(dateFormat.parse(updatedDate));

			// A drug interaction failure is swallowed here, leaving durInfo unset on the new
			// document instead of failing the import.
			try {
				DURInfo durInfo = fetchDrugInteractions(prescription);
				DURInfo interactionsInfo = new DURInfo();
				if (null != durInfo) {
					interactionsInfo.setInteractionCount(durInfo.getInteractionCount());
					interactionsInfo.setSeviorityLevel(durInfo.getSeviorityLevel());

				}

				psr.setDurInfo(interactionsInfo);
			} catch (Exception e) {

			}

			String collectionName = mongoOperations
					.getCollectionName(com.zalravel.tpms.db.entity.Prescription.class);

			Query query = new Query();
			Criteria orCriteria = new Criteria();
			Criteria andCriteria = new Criteria();

			List<Criteria> orCriteriaList = new ArrayList<>();

			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.REJECTED.status()));
			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.DELETED.status()));
			orCriteriaList.add(Criteria.where("prescriptionStatus").is(PrescriptionStatus.DRAFT.status()));

			query.addCriteria(Criteria.where("branchName").is(branchName));
			query.addCriteria(Criteria.where("orgId").is(orgId));
			query.addCriteria(Criteria.where("prescriptionNumber").is(updatedPrescNumber).andOperator(andCriteria.orOperator(//
					orCriteria.orOperator(orCriteriaList.toArray(new Criteria[orCriteriaList.size()]))//
			)));

			List<com.zalravel.tpms.db.entity.Prescription> existingPrescriptions = mongoOperations.find(query,
					com.zalravel.tpms.db.entity.Prescription.class, collectionName);
			log.info(">>>>>>>>>> find1 size" + existingPrescriptions.size() + " :: " + query.toString());
			// New documents are pushed and merged ones are not; the pushed model already carries
			// the org id and the caller's status.
			if (existingPrescriptions.isEmpty() || (existingPrescriptions.size() != 1)) {
				repository.save(psr);
				prescription.getRxInfo().setPrescriptionNumber(updatedPrescNumber);
				postHttpPrescription(prescription);
			} else {
				// Unlike the live ingest's merge, this one sets updatedAt to the supplied update
				// time and leaves the stored durInfo untouched.
				Update update = new Update();
				update.set("prescriptionStatus", prescriptionStatus);
				update.set("rxInfo", rxInfo);
				update.set("prescriptionImageInfo", imageUrls);
				update.set("patientInfo", patientInfo);
				update.set("prescriberInfo", prescriberInfo);
				update.set("updatedAt", psr.getUpdatedAt());
				update.set("pharmacistInfo", pharmacistInfo);

				update.set("labelDataReceived", pmsData);
				update.set("patientInfo", patientInfo);

				UpdateResult updateResult = mongoOperations.upsert(query, update, collectionName);
				
				if (log.isDebugEnabled())
					log.debug("Updated records : " + updateResult.getModifiedCount());
			}

			status = "OK";
		} catch (JsonParseException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (JsonMappingException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (IOException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		} catch (MongoWriteException e) {
			status = "failed:" + e.getMessage();
			log.error("failed", e.getCause());
		}
		return status;

	}

	/**
	 * Soft delete: every record with this number in the org and branch is marked DELETED in both
	 * status fields, gets an audit line naming the current user, and is saved; nothing is removed,
	 * and each record's audit list must be non-null. Because DELETED counts as open in the ingest
	 * duplicate check, re-sending the label for a single deleted record revives it as DRAFT.
	 */
	@Override
	public void deletePrescriptionData(String prescriptionNumber, String orgId, String branchName) {
		List<com.zalravel.tpms.db.entity.Prescription> prescriptions = repository
				.findByPrescriptionNumberAndOrgIdAndBranchName(prescriptionNumber, orgId, branchName);
		for (com.zalravel.tpms.db.entity.Prescription p : prescriptions) {
			p.setPrescriptionStatus(PrescriptionStatus.DELETED.status());
			p.getRxInfo().setRxStatus(PrescriptionStatus.DELETED.status());
			p.setAuditLogs(getUpdatedAuditLogs(p.getAuditLogs(), PrescriptionStatus.DELETED.status(), "", ""));
			p.setUpdatedAt(getCurrentDateAndTime());
		}
		repository.saveAll(prescriptions);
	}

	/**
	 * Formats the current time at second precision and parses it back, which drops the
	 * milliseconds, so 10:15:30.789 becomes 10:15:30.000. Both steps use the default zone; if the
	 * parse fails the method returns null, and callers store that value as it is.
	 */
	private Date getCurrentDateAndTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(dateFormat.format(new Date(cal.getTimeInMillis())));
		} catch (ParseException e1) {

			e1.printStackTrace();
		}

		return date;
	}
}
