/*
 * Aggregates one prescription record: branch and organization identifiers, text timestamps, nested
 * pharmacist, patient, prescriber, RxInfo and DURInfo objects, image entries, a single Allergy and
 * a single Warning, a list of audit strings, an editing flag, a technician id and a status string.
 * Jackson reads it through the annotated setters and writes it in the listed key order, leaving
 * out null fields. Nested objects are held by reference, so equals, hashCode and toString rely on
 * each nested type's own implementation.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The property order fixes the order of keys in written JSON; a field left out of this list would
 * be written after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "branchName",
    "orgId",
    "createdAt",
    "updateAt",
    "pharmacistInfo",
    "patientInfo",
    "prescriberInfo",
    "rxInfo",
    "durInfo",
    "prescriptionImageUrls",
    "allergies",
    "warnings",
    "auditLogs",
    "isEditing",
    "technicianId",
    "prescriptionStatus"
})
public class Prescription {

    @JsonProperty("branchName")
    private String branchName;
    // Integer rather than int, so a missing orgId stays null and is omitted from output instead of
    // being written as 0.
    @JsonProperty("orgId")
    private Integer orgId;
    // Timestamps are raw strings with no parsing, so equals and hashCode compare them as text and
    // the same instant in two formats counts as different.
    @JsonProperty("createdAt")
    private String createdAt;
    @JsonProperty("updateAt")
    private String updateAt;
    // The description annotations only add schema text and do not change how the value is read or
    // written.
    @JsonProperty("pharmacistInfo")
    @JsonPropertyDescription("A messaging apoinfo type")
    private PharmacistInfo pharmacistInfo;
    @JsonProperty("patientInfo")
    @JsonPropertyDescription("A messaging destination type")
    private PatientInfo patientInfo;
    @JsonProperty("prescriberInfo")
    @JsonPropertyDescription("A PrescriberInfo type")
    private PrescriberInfo prescriberInfo;
    @JsonProperty("rxInfo")
    @JsonPropertyDescription("A messaging apoinfo type")
    private RxInfo rxInfo;
    @JsonProperty("durInfo")
    @JsonPropertyDescription("A messaging DURInfo type")
    private DURInfo durInfo;
    // Starts empty, so a new Prescription writes "prescriptionImageUrls": [] before any image is
    // added.
    @JsonProperty("prescriptionImageUrls")
    private List<PrescriptionImageInfo> prescriptionImageUrls = new ArrayList<PrescriptionImageInfo>();
    // Holds one Allergy object under the "allergies" key, not a list, so input for this key must
    // be a single JSON object; by default Jackson rejects a JSON array here.
    @JsonProperty("allergies")
    @JsonPropertyDescription("A messaging destination type")
    private Allergy allergies;
    // Like allergies, a single Warning object rather than a list.
    @JsonProperty("warnings")
    @JsonPropertyDescription("A messaging destination type")
    private Warning warnings;
    // Starts empty and is written as [] until entries are added; each entry is a plain string with
    // no structure enforced.
    @JsonProperty("auditLogs")
    private List<String> auditLogs = new ArrayList<String>();
    // Boxed Boolean, so it has three states: true, false and null, the last omitted from output;
    // unboxing it to boolean while null throws NullPointerException.
    @JsonProperty("isEditing")
    private Boolean isEditing;
    @JsonProperty("technicianId")
    private String technicianId;
    @JsonProperty("prescriptionStatus")
    private String prescriptionStatus;

    /**
     * 
     * @return
     *     The branchName
     */
    @JsonProperty("branchName")
    public String getBranchName() {
        return branchName;
    }

    /**
     * 
     * @param branchName
     *     The branchName
     */
    @JsonProperty("branchName")
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    // Each with* method sets its field on this instance and returns it, allowing chains such as
    // new Prescription().withOrgId(1).withBranchName("Main"); no copy is made.
    public Prescription withBranchName(String branchName) {
        this.branchName = branchName;
        return this;
    }

    /**
     * 
     * @return
     *     The orgId
     */
    @JsonProperty("orgId")
    public Integer getOrgId() {
        // Returns the boxed value, possibly null; unboxing it to int without a null check throws
        // NullPointerException.
        return orgId;
    }

    /**
     * 
     * @param orgId
     *     The orgId
     */
    @JsonProperty("orgId")
    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Prescription withOrgId(Integer orgId) {
        this.orgId = orgId;
        return this;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    @JsonProperty("createdAt")
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The createdAt
     */
    @JsonProperty("createdAt")
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Prescription withCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    /**
     * 
     * @return
     *     The updateAt
     */
    @JsonProperty("updateAt")
    public String getUpdateAt() {
        return updateAt;
    }

    /**
     * 
     * @param updateAt
     *     The updateAt
     */
    @JsonProperty("updateAt")
    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public Prescription withUpdateAt(String updateAt) {
        this.updateAt = updateAt;
        return this;
    }

    /**
     * 
     * @return
     *     The pharmacistInfo
     */
    @JsonProperty("pharmacistInfo")
    public PharmacistInfo getPharmacistInfo() {
        return pharmacistInfo;
    }

    /**
     * 
     * @param pharmacistInfo
     *     The pharmacistInfo
     */
    @JsonProperty("pharmacistInfo")
    public void setPharmacistInfo(PharmacistInfo pharmacistInfo) {
        this.pharmacistInfo = pharmacistInfo;
    }

    public Prescription withPharmacistInfo(PharmacistInfo pharmacistInfo) {
        this.pharmacistInfo = pharmacistInfo;
        return this;
    }

    /**
     * 
     * @return
     *     The patientInfo
     */
    @JsonProperty("patientInfo")
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    /**
     * 
     * @param patientInfo
     *     The patientInfo
     */
    @JsonProperty("patientInfo")
    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public Prescription withPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
        return this;
    }

    /**
     * 
     * @return
     *     The prescriberInfo
     */
    @JsonProperty("prescriberInfo")
    public PrescriberInfo getPrescriberInfo() {
        return prescriberInfo;
    }

    /**
     * 
     * @param prescriberInfo
     *     The prescriberInfo
     */
    @JsonProperty("prescriberInfo")
    public void setPrescriberInfo(PrescriberInfo prescriberInfo) {
        this.prescriberInfo = prescriberInfo;
    }

    public Prescription withPrescriberInfo(PrescriberInfo prescriberInfo) {
        this.prescriberInfo = prescriberInfo;
        return this;
    }

    /**
     * 
     * @return
     *     The rxInfo
     */
    @JsonProperty("rxInfo")
    public RxInfo getRxInfo() {
        return rxInfo;
    }

    /**
     * 
     * @param rxInfo
     *     The rxInfo
     */
    @JsonProperty("rxInfo")
    public void setRxInfo(RxInfo rxInfo) {
        this.rxInfo = rxInfo;
    }

    public Prescription withRxInfo(RxInfo rxInfo) {
        this.rxInfo = rxInfo;
        return this;
    }

    /**
     * 
     * @return
     *     The durInfo
     */
    @JsonProperty("durInfo")
    public DURInfo getDurInfo() {
        return durInfo;
    }

    /**
     * 
     * @param durInfo
     *     The durInfo
     */
    @JsonProperty("durInfo")
    public void setDurInfo(DURInfo durInfo) {
        this.durInfo = durInfo;
    }

    public Prescription withDurInfo(DURInfo durInfo) {
        this.durInfo = durInfo;
        return this;
    }

    /**
     * 
     * @return
     *     The prescriptionImageUrls
     */
    @JsonProperty("prescriptionImageUrls")
    public List<PrescriptionImageInfo> getPrescriptionImageUrls() {
        // Returns the live list, so adding an image entry to it changes this prescription
        // directly.
        return prescriptionImageUrls;
    }

    /**
     * 
     * @param prescriptionImageUrls
     *     The prescriptionImageUrls
     */
    @JsonProperty("prescriptionImageUrls")
    public void setPrescriptionImageUrls(List<PrescriptionImageInfo> prescriptionImageUrls) {
        this.prescriptionImageUrls = prescriptionImageUrls;
    }

    public Prescription withPrescriptionImageUrls(List<PrescriptionImageInfo> prescriptionImageUrls) {
        this.prescriptionImageUrls = prescriptionImageUrls;
        return this;
    }

    /**
     * 
     * @return
     *     The allergies
     */
    @JsonProperty("allergies")
    public Allergy getAllergies() {
        return allergies;
    }

    /**
     * 
     * @param allergies
     *     The allergies
     */
    @JsonProperty("allergies")
    public void setAllergies(Allergy allergies) {
        this.allergies = allergies;
    }

    public Prescription withAllergies(Allergy allergies) {
        this.allergies = allergies;
        return this;
    }

    /**
     * 
     * @return
     *     The warnings
     */
    @JsonProperty("warnings")
    public Warning getWarnings() {
        return warnings;
    }

    /**
     * 
     * @param warnings
     *     The warnings
     */
    @JsonProperty("warnings")
    public void setWarnings(Warning warnings) {
        this.warnings = warnings;
    }

    public Prescription withWarnings(Warning warnings) {
        this.warnings = warnings;
        return this;
    }

    /**
     * 
     * @return
     *     The auditLogs
     */
    @JsonProperty("auditLogs")
    public List<String> getAuditLogs() {
        // Appending to the returned list adds the entry to this object and changes its hashCode.
        return auditLogs;
    }

    /**
     * 
     * @param auditLogs
     *     The auditLogs
     */
    @JsonProperty("auditLogs")
    public void setAuditLogs(List<String> auditLogs) {
        // Stores the caller's list without copying; a null argument makes the getter return null
        // and drops the key from written JSON.
        this.auditLogs = auditLogs;
    }

    public Prescription withAuditLogs(List<String> auditLogs) {
        this.auditLogs = auditLogs;
        return this;
    }

    /**
     * 
     * @return
     *     The isEditing
     */
    @JsonProperty("isEditing")
    public Boolean getIsEditing() {
        return isEditing;
    }

    /**
     * 
     * @param isEditing
     *     The isEditing
     */
    @JsonProperty("isEditing")
    public void setIsEditing(Boolean isEditing) {
        this.isEditing = isEditing;
    }

    public Prescription withIsEditing(Boolean isEditing) {
        this.isEditing = isEditing;
        return this;
    }

    /**
     * 
     * @return
     *     The technicianId
     */
    @JsonProperty("technicianId")
    public String getTechnicianId() {
        return technicianId;
    }

    /**
     * 
     * @param technicianId
     *     The technicianId
     */
    @JsonProperty("technicianId")
    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }

    public Prescription withTechnicianId(String technicianId) {
        this.technicianId = technicianId;
        return this;
    }

    /**
     * 
     * @return
     *     The prescriptionStatus
     */
    @JsonProperty("prescriptionStatus")
    public String getPrescriptionStatus() {
        return prescriptionStatus;
    }

    /**
     * 
     * @param prescriptionStatus
     *     The prescriptionStatus
     */
    @JsonProperty("prescriptionStatus")
    public void setPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public Prescription withPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
        return this;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields, calling toString on each nested object and list, so the
        // output grows with the audit log and image list.
        return new ToStringBuilder(this).append("branchName", branchName).append("orgId", orgId).append("createdAt", createdAt).append("updateAt", updateAt).append("pharmacistInfo", pharmacistInfo).append("patientInfo", patientInfo).append("prescriberInfo", prescriberInfo).append("rxInfo", rxInfo).append("durInfo", durInfo).append("prescriptionImageUrls", prescriptionImageUrls).append("allergies", allergies).append("warnings", warnings).append("auditLogs", auditLogs).append("isEditing", isEditing).append("technicianId", technicianId).append("prescriptionStatus", prescriptionStatus).toString();
    }

    @Override
    public int hashCode() {
        // Covers the same sixteen fields as equals; since nested objects and lists are mutable, a
        // Prescription changed after being added to a HashSet or used as a HashMap key can no
        // longer be found there.
        return new HashCodeBuilder().append(allergies).append(prescriberInfo).append(warnings).append(isEditing).append(branchName).append(updateAt).append(orgId).append(pharmacistInfo).append(durInfo).append(auditLogs).append(createdAt).append(rxInfo).append(prescriptionStatus).append(patientInfo).append(prescriptionImageUrls).append(technicianId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance with the same field values compares
        // equal to a plain Prescription.
        if ((other instanceof Prescription) == false) {
            return false;
        }
        Prescription rhs = ((Prescription) other);
        // Nested objects compare through their own equals and lists element by element in order,
        // so two prescriptions match only when every nested value does; a null field matches only
        // null.
        return new EqualsBuilder().append(allergies, rhs.allergies).append(prescriberInfo, rhs.prescriberInfo).append(warnings, rhs.warnings).append(isEditing, rhs.isEditing).append(branchName, rhs.branchName).append(updateAt, rhs.updateAt).append(orgId, rhs.orgId).append(pharmacistInfo, rhs.pharmacistInfo).append(durInfo, rhs.durInfo).append(auditLogs, rhs.auditLogs).append(createdAt, rhs.createdAt).append(rxInfo, rhs.rxInfo).append(prescriptionStatus, rhs.prescriptionStatus).append(patientInfo, rhs.patientInfo).append(prescriptionImageUrls, rhs.prescriptionImageUrls).append(technicianId, rhs.technicianId).isEquals();
    }

}
