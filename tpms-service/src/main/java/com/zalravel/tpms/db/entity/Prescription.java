package com.zalravel.tpms.db.entity;

import com.zalravel.tpms.DURInfo;

import java.util.Date;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The Class Prescription.
 */
@Document
public class Prescription {

    /** The id. */
    @Id
    private String id;

    /** The prescription number. */
    @Indexed(sparse = true)
    private String prescriptionNumber;

    /** The patient id. */
    @Indexed
    private String patientId;

    /**
     * Kept as text rather than a flag; any string set here is stored unchanged.
     */
    private String labelDataReceived;

    /** The pharmacy name. */
    private String pharmacyName;

    /** The pharmacist info. */
    private PharmacistInfo pharmacistInfo;

    /** The patient info. */
    private PatientInfo patientInfo;

    /** The rx info. */
    private RxInfo rxInfo;

    /** The dur info. */
    private DURInfo durInfo;

    /** The prescriber info. */
    private PrescriberInfo prescriberInfo;

    /** The prescription image info. */
    private List<PrescriptionImageInfo> prescriptionImageInfo;

    /** The is refill. */
    private boolean isRefill;

    /** The is locked. */
    private boolean isLocked;

    /** The reject reason. */
    private String rejectReason;

    /** The updated at. */
    private Date updatedAt;

    /** The created at. */
    private Date createdAt;

    /** The updated by. */
    private String updatedBy;

    /** The is editing. */
    private boolean isEditing;

    /** The technician id. */
    private String technicianId;

    /** The branch name. */
    @Indexed
    private String branchName;

    /** The org id. */
    @Indexed
    private String orgId;

    /** The prescription status. */
    @Indexed
    private String prescriptionStatus;

    /** The audit logs. */
    private List<String> auditLogs;

    /**
     * Checks if is locked.
     *
     * @return true, if is locked
     */
    public boolean isLocked() {
        // Spring Data maps this entity by field, so the stored keys are isLocked, isRefill and
        // isEditing. Renaming those fields leaves existing documents unread for them. Unset flags
        // read false.
        return this.isLocked;
    }

    /**
     * Sets the locked.
     *
     * @param isLocked
     *          is locked or not
     */
    public void setLocked(final boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Gets the reject reason.
     *
     * @return the reject reason
     */
    public String getRejectReason() {
        return rejectReason;
    }

    /**
     * Sets the reject reason.
     *
     * @param rejectReason
     *          rejected description
     */
    public void setRejectReason(final String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * Gets the updated at.
     *
     * @return the updated at
     */
    public Date getUpdatedAt() {
        // Repository queries sort by this value and filter it with inclusive date ranges, so it
        // has to be set on every change for ordering to hold. Documents without it sort last in
        // descending order.
        return updatedAt;
    }

    /**
     * Sets the updated at.
     *
     * @param updatedAt
     *          updated date
     */
    public void setUpdatedAt(final Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Gets the created at.
     *
     * @return the created at
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Sets the created at.
     *
     * @param createdAt
     *          created date
     */
    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Gets the updated by.
     *
     * @return the updated by
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Sets the updated by.
     *
     * @param updatedBy
     *          updated by
     */
    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Gets the label data received.
     *
     * @return the label data received
     */
    public String getLabelDataReceived() {
        return labelDataReceived;
    }

    /**
     * Sets the label data received.
     *
     * @param labelDataReceived
     *          label data received or not
     */
    public void setLabelDataReceived(final String labelDataReceived) {
        this.labelDataReceived = labelDataReceived;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        // Null until the first save; on insert MongoDB assigns an ObjectId string when it is null.
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *          prescription id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Gets the pharmacist info.
     *
     * @return the pharmacist info
     */
    public PharmacistInfo getPharmacistInfo() {
        return pharmacistInfo;
    }

    /**
     * Sets the pharmacist info.
     *
     * @param pharmacistInfo
     *          pharmacist info
     */
    public void setPharmacistInfo(final PharmacistInfo pharmacistInfo) {
        this.pharmacistInfo = pharmacistInfo;
    }

    /**
     * Gets the patient info.
     *
     * @return the patient info
     */
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    /**
     * Sets the patient info.
     *
     * @param patientInfo
     *          patient info
     */
    public void setPatientInfo(final PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    /**
     * Gets the rx info.
     *
     * @return the rx info
     */
    public RxInfo getRxInfo() {
        return rxInfo;
    }

    /**
     * Sets the rx info.
     *
     * @param rxInfo
     *          rx info
     */
    public void setRxInfo(final RxInfo rxInfo) {
        this.rxInfo = rxInfo;
    }

    /**
     * Gets the prescriber info.
     *
     * @return the prescriber info
     */
    public PrescriberInfo getPrescriberInfo() {
        return prescriberInfo;
    }

    /**
     * Sets the prescriber info.
     *
     * @param prescriberInfo
     *          prescriber info
     */
    public void setPrescriberInfo(final PrescriberInfo prescriberInfo) {
        this.prescriberInfo = prescriberInfo;
    }

    /**
     * Gets the prescription number.
     *
     * @return the prescription number
     */
    public String getPrescriptionNumber() {
        // Sparse, non-unique index. Several documents may share a number, which is why lookups
        // return lists, and documents without a number are left out of the index.
        return prescriptionNumber;
    }

    /**
     * Sets the prescription number.
     *
     * @param prescriptionNumber
     *          prescription number
     */
    public void setPrescriptionNumber(final String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    /**
     * Checks if is refill.
     *
     * @return true, if is refill
     */
    public boolean isRefill() {
        // Getter and setter names differ (isRefill, setIsRefill). This matters only to bean tools,
        // since storage goes by field.
        return isRefill;
    }

    /**
     * Sets the is refill.
     *
     * @param isRefill
     *          is refill
     */
    public void setIsRefill(final boolean isRefill) {
        this.isRefill = isRefill;
    }

    /**
     * Gets the prescription image info.
     *
     * @return the prescription image info
     */
    public List<PrescriptionImageInfo> getPrescriptionImageInfo() {
        // Returns the held list itself, so changes made by the caller alter this entity; null
        // until set.
        return prescriptionImageInfo;
    }

    /**
     * Sets the prescription image info.
     *
     * @param prescriptionImageInfo
     *          prescription image info
     */
    public void setPrescriptionImageInfo(final List<PrescriptionImageInfo> prescriptionImageInfo) {
        this.prescriptionImageInfo = prescriptionImageInfo;
    }

    /**
     * Gets the patient id.
     *
     * @return the patient id
     */
    public String getPatientId() {
        // Indexed string id; patient lookups by this value compare the exact text.
        return patientId;
    }

    /**
     * Sets the patient id.
     *
     * @param patientId
     *          patient id
     */
    public void setPatientId(final String patientId) {
        this.patientId = patientId;
    }

    /**
     * Gets the pharmacy name.
     *
     * @return the pharmacy name
     */
    public String getPharmacyName() {
        return pharmacyName;
    }

    /**
     * Sets the pharmacy name.
     *
     * @param pharmacyName
     *          pharmacy name
     */
    public void setPharmacyName(final String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    /**
     * Gets the prescription status.
     *
     * @return the prescription status
     */
    public String getPrescriptionStatus() {
        // Indexed. Queries match it by exact string against a list of wanted statuses, so spelling
        // and case must agree with what callers pass.
        return prescriptionStatus;
    }

    /**
     * Sets the prescription status.
     *
     * @param prescriptionStatus
     *          prescription status
     */
    public void setPrescriptionStatus(final String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    /**
     * Gets the branch name.
     *
     * @return the branch name
     */
    public String getBranchName() {
        // Indexed; every paged query narrows by a list of branch names compared as exact strings.
        return this.branchName;
    }

    /**
     * Sets the branch name.
     *
     * @param branchName
     *          branch name of the organization
     */
    public void setBranchName(final String branchName) {
        this.branchName = branchName;
    }

    /**
     * Gets the org id.
     *
     * @return the org id
     */
    public String getOrgId() {
        // Indexed; every paged query filters on this value, so it scopes what each organization
        // sees.
        return this.orgId;
    }

    /**
     * Sets the org id.
     *
     * @param orgId
     *          organization id of prescription
     */
    public void setOrgId(final String orgId) {
        this.orgId = orgId;
    }

    /**
     * Gets the audit logs.
     *
     * @return the audit logs
     */
    public List<String> getAuditLogs() {
        // Returns the held list itself, so callers appending entries change this entity directly.
        // Null until set.
        return auditLogs;
    }

    /**
     * Sets the audit logs.
     *
     * @param auditLogs
     *          audits log
     */
    public void setAuditLogs(final List<String> auditLogs) {
        this.auditLogs = auditLogs;
    }

    /**
     * Checks if is editing.
     *
     * @return true, if is editing
     */
    public boolean isEditing() {
        // Unset reads false, so a document saved without it counts as not being edited.
        return isEditing;
    }

    /**
     * Sets the checks if is editing.
     *
     * @param isEditing
     *              editing or not
     */
    public void setIsEditing(final boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * Gets the technician id.
     *
     * @return the technician id
     */
    public String getTechnicianId() {
        return technicianId;
    }

    /**
     * Sets the technician id.
     *
     * @param technicianId
     *              technician id
     */
    public void setTechnicianId(final String technicianId) {
        this.technicianId = technicianId;
    }

    /**
     * Gets the dur info.
     *
     * @return the dur info
     */
    public DURInfo getDurInfo() {
        // Same DURInfo type the Redis cache stores. Here it is embedded in the document, and
        // nothing ties it to the cached copy.
        return this.durInfo;
    }

    /**
     * Sets the dur info.
     *
     * @param durInfo
     *              durInfo
     */
    public void setDurInfo(final DURInfo durInfo) {
        this.durInfo = durInfo;
    }
}
