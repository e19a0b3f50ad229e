/*
 * A mutable holder for one prescription record that Jackson maps to and from JSON through
 * annotations on both its fields and accessors. When reading JSON, Jackson fills the record
 * through the setters; when writing, it reads the getters. The with-methods set the same fields in
 * a chain, and each one changes and returns this same instance rather than a copy. Equality and
 * hash code both cover all twenty fields by value, so an instance stored as a map key or set
 * member must not be changed while it is stored.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A null field is left out of the output instead of being written as null, so a reader cannot tell
 * a null value from an absent key. Present fields come out in the listed order; for example new
 * RxInfo().withDaysSupply(30).withRxName("A") is written as {"rxName":"A","daysSupply":30}, and an
 * empty instance is written as {}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "prescriptionNumber",
    "refillNumber",
    "maximumRefillsAllowed",
    "maximumRefillsAllowedByDate",
    "currentRefillCount",
    "ndcNumber",
    "rxName",
    "strength",
    "daysSupply",
    "quantity",
    "rxType",
    "rxDirectionsToUse",
    "rxStatus",
    "dateFilled",
    "prescriptionStartDate",
    "prescriptionEndDate",
    "onHold",
    "isRejected",
    "rejectReason",
    "isRxAttachment"
})
public class RxInfo {

    // Every field uses a boxed or reference type, so a value missing from the input stays null and
    // is then dropped on output by the class-level inclusion rule.
    @JsonProperty("prescriptionNumber")
    private String prescriptionNumber;
    @JsonProperty("refillNumber")
    private Integer refillNumber;
    // Nothing here relates the refill fields to one another; for example, a current count above
    // this maximum is stored without any check.
    @JsonProperty("maximumRefillsAllowed")
    private Integer maximumRefillsAllowed;
    // Held as a string even though the name suggests a date, so no format is parsed or checked
    // here.
    @JsonProperty("maximumRefillsAllowedByDate")
    private String maximumRefillsAllowedByDate;
    @JsonProperty("currentRefillCount")
    private Integer currentRefillCount;
    @JsonProperty("ndcNumber")
    private String ndcNumber;
    @JsonProperty("rxName")
    private String rxName;
    @JsonProperty("strength")
    private String strength;
    @JsonProperty("daysSupply")
    private Integer daysSupply;
    // Stored as a Double so fractional amounts survive the round trip; equality uses
    // Double.equals, so 0.0 and -0.0 count as different and NaN equals NaN.
    @JsonProperty("quantity")
    private Double quantity;
    @JsonProperty("rxType")
    private String rxType;
    @JsonProperty("rxDirectionsToUse")
    private String rxDirectionsToUse;
    @JsonProperty("rxStatus")
    private String rxStatus;
    // Like the other date fields, this is kept as raw text, so comparing two dates compares
    // strings, not instants.
    @JsonProperty("dateFilled")
    private String dateFilled;
    @JsonProperty("prescriptionStartDate")
    private String prescriptionStartDate;
    @JsonProperty("prescriptionEndDate")
    private String prescriptionEndDate;
    // Uses Boolean rather than boolean so there are three states, true, false and null, and null
    // is omitted from the JSON.
    @JsonProperty("onHold")
    private Boolean onHold;
    // The annotation fixes the JSON key as isRejected, so renaming this field or its accessors
    // leaves the wire name unchanged.
    @JsonProperty("isRejected")
    private Boolean isRejected;
    @JsonProperty("rejectReason")
    private String rejectReason;
    // Like isRejected, the JSON key is fixed by the annotation instead of being derived from the
    // accessor names.
    @JsonProperty("isRxAttachment")
    private Boolean isRxAttachment;

    // Each getter is annotated with the same name as its field, so Jackson sees a single property
    // and never writes the key twice.
    @JsonProperty("prescriptionNumber")
    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    // Jackson uses the annotated setters when reading JSON; a key with no value in the input
    // leaves the field at its prior value, which is null for a new instance.
    @JsonProperty("prescriptionNumber")
    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    // Chained setter: it changes this object and returns it, so setting a value on a shared
    // instance also changes it for every other holder of that reference.
    public RxInfo withPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
        return this;
    }

    @JsonProperty("refillNumber")
    public Integer getRefillNumber() {
        return refillNumber;
    }

    @JsonProperty("refillNumber")
    public void setRefillNumber(Integer refillNumber) {
        this.refillNumber = refillNumber;
    }

    public RxInfo withRefillNumber(Integer refillNumber) {
        this.refillNumber = refillNumber;
        return this;
    }

    @JsonProperty("maximumRefillsAllowed")
    public Integer getMaximumRefillsAllowed() {
        return maximumRefillsAllowed;
    }

    @JsonProperty("maximumRefillsAllowed")
    public void setMaximumRefillsAllowed(Integer maximumRefillsAllowed) {
        this.maximumRefillsAllowed = maximumRefillsAllowed;
    }

    public RxInfo withMaximumRefillsAllowed(Integer maximumRefillsAllowed) {
        this.maximumRefillsAllowed = maximumRefillsAllowed;
        return this;
    }

    @JsonProperty("maximumRefillsAllowedByDate")
    public String getMaximumRefillsAllowedByDate() {
        return maximumRefillsAllowedByDate;
    }

    @JsonProperty("maximumRefillsAllowedByDate")
    public void setMaximumRefillsAllowedByDate(String maximumRefillsAllowedByDate) {
        this.maximumRefillsAllowedByDate = maximumRefillsAllowedByDate;
    }

    public RxInfo withMaximumRefillsAllowedByDate(String maximumRefillsAllowedByDate) {
        this.maximumRefillsAllowedByDate = maximumRefillsAllowedByDate;
        return this;
    }

    @JsonProperty("currentRefillCount")
    public Integer getCurrentRefillCount() {
        return currentRefillCount;
    }

    @JsonProperty("currentRefillCount")
    public void setCurrentRefillCount(Integer currentRefillCount) {
        this.currentRefillCount = currentRefillCount;
    }

    public RxInfo withCurrentRefillCount(Integer currentRefillCount) {
        this.currentRefillCount = currentRefillCount;
        return this;
    }

    @JsonProperty("ndcNumber")
    public String getNdcNumber() {
        return ndcNumber;
    }

    @JsonProperty("ndcNumber")
    public void setNdcNumber(String ndcNumber) {
        this.ndcNumber = ndcNumber;
    }

    public RxInfo withNdcNumber(String ndcNumber) {
        this.ndcNumber = ndcNumber;
        return this;
    }

    @JsonProperty("rxName")
    public String getRxName() {
        return rxName;
    }

    @JsonProperty("rxName")
    public void setRxName(String rxName) {
        this.rxName = rxName;
    }

    public RxInfo withRxName(String rxName) {
        this.rxName = rxName;
        return this;
    }

    @JsonProperty("strength")
    public String getStrength() {
        return strength;
    }

    @JsonProperty("strength")
    public void setStrength(String strength) {
        this.strength = strength;
    }

    public RxInfo withStrength(String strength) {
        this.strength = strength;
        return this;
    }

    @JsonProperty("daysSupply")
    public Integer getDaysSupply() {
        return daysSupply;
    }

    @JsonProperty("daysSupply")
    public void setDaysSupply(Integer daysSupply) {
        this.daysSupply = daysSupply;
    }

    public RxInfo withDaysSupply(Integer daysSupply) {
        this.daysSupply = daysSupply;
        return this;
    }

    @JsonProperty("quantity")
    public Double getQuantity() {
        return quantity;
    }

    @JsonProperty("quantity")
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public RxInfo withQuantity(Double quantity) {
        this.quantity = quantity;
        return this;
    }

    @JsonProperty("rxType")
    public String getRxType() {
        return rxType;
    }

    @JsonProperty("rxType")
    public void setRxType(String rxType) {
        this.rxType = rxType;
    }

    public RxInfo withRxType(String rxType) {
        this.rxType = rxType;
        return this;
    }

    @JsonProperty("rxDirectionsToUse")
    public String getRxDirectionsToUse() {
        return rxDirectionsToUse;
    }

    @JsonProperty("rxDirectionsToUse")
    public void setRxDirectionsToUse(String rxDirectionsToUse) {
        this.rxDirectionsToUse = rxDirectionsToUse;
    }

    public RxInfo withRxDirectionsToUse(String rxDirectionsToUse) {
        this.rxDirectionsToUse = rxDirectionsToUse;
        return this;
    }

    @JsonProperty("rxStatus")
    public String getRxStatus() {
        return rxStatus;
    }

    @JsonProperty("rxStatus")
    public void setRxStatus(String rxStatus) {
        this.rxStatus = rxStatus;
    }

    public RxInfo withRxStatus(String rxStatus) {
        this.rxStatus = rxStatus;
        return this;
    }

    @JsonProperty("dateFilled")
    public String getDateFilled() {
        return dateFilled;
    }

    @JsonProperty("dateFilled")
    public void setDateFilled(String dateFilled) {
        this.dateFilled = dateFilled;
    }

    public RxInfo withDateFilled(String dateFilled) {
        this.dateFilled = dateFilled;
        return this;
    }

    @JsonProperty("prescriptionStartDate")
    public String getPrescriptionStartDate() {
        return prescriptionStartDate;
    }

    @JsonProperty("prescriptionStartDate")
    public void setPrescriptionStartDate(String prescriptionStartDate) {
        this.prescriptionStartDate = prescriptionStartDate;
    }

    public RxInfo withPrescriptionStartDate(String prescriptionStartDate) {
        this.prescriptionStartDate = prescriptionStartDate;
        return this;
    }

    @JsonProperty("prescriptionEndDate")
    public String getPrescriptionEndDate() {
        return prescriptionEndDate;
    }

    @JsonProperty("prescriptionEndDate")
    public void setPrescriptionEndDate(String prescriptionEndDate) {
        this.prescriptionEndDate = prescriptionEndDate;
    }

    public RxInfo withPrescriptionEndDate(String prescriptionEndDate) {
        this.prescriptionEndDate = prescriptionEndDate;
        return this;
    }

    @JsonProperty("onHold")
    public Boolean getOnHold() {
        return onHold;
    }

    @JsonProperty("onHold")
    public void setOnHold(Boolean onHold) {
        this.onHold = onHold;
    }

    public RxInfo withOnHold(Boolean onHold) {
        this.onHold = onHold;
        return this;
    }

    // The getter keeps the is prefix inside the get form, and the annotation keeps the JSON key
    // the same as the field name.
    @JsonProperty("isRejected")
    public Boolean getIsRejected() {
        return isRejected;
    }

    @JsonProperty("isRejected")
    public void setIsRejected(Boolean isRejected) {
        this.isRejected = isRejected;
    }

    public RxInfo withIsRejected(Boolean isRejected) {
        this.isRejected = isRejected;
        return this;
    }

    @JsonProperty("rejectReason")
    public String getRejectReason() {
        return rejectReason;
    }

    @JsonProperty("rejectReason")
    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    // Nothing ties this text to isRejected; a reason can be set while the flag is false or null.
    public RxInfo withRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
        return this;
    }

    @JsonProperty("isRxAttachment")
    public Boolean getIsRxAttachment() {
        return isRxAttachment;
    }

    @JsonProperty("isRxAttachment")
    public void setIsRxAttachment(Boolean isRxAttachment) {
        this.isRxAttachment = isRxAttachment;
    }

    // The last chained setter follows the same pattern, so a full record can be built in one
    // expression that ends with this call.
    public RxInfo withIsRxAttachment(Boolean isRxAttachment) {
        this.isRxAttachment = isRxAttachment;
        return this;
    }

    @Override
    public String toString() {
        // Writes all twenty fields in declaration order, using the Commons Lang default style,
        // which prints null values as a null marker rather than skipping them. This includes
        // free-text fields such as the directions and the reject reason.
        return new ToStringBuilder(this).append("prescriptionNumber", prescriptionNumber).append("refillNumber", refillNumber).append("maximumRefillsAllowed", maximumRefillsAllowed).append("maximumRefillsAllowedByDate", maximumRefillsAllowedByDate).append("currentRefillCount", currentRefillCount).append("ndcNumber", ndcNumber).append("rxName", rxName).append("strength", strength).append("daysSupply", daysSupply).append("quantity", quantity).append("rxType", rxType).append("rxDirectionsToUse", rxDirectionsToUse).append("rxStatus", rxStatus).append("dateFilled", dateFilled).append("prescriptionStartDate", prescriptionStartDate).append("prescriptionEndDate", prescriptionEndDate).append("onHold", onHold).append("isRejected", isRejected).append("rejectReason", rejectReason).append("isRxAttachment", isRxAttachment).toString();
    }

    @Override
    public int hashCode() {
        // Starts from the builder's fixed seed and multiplier and folds in the same twenty fields
        // that equals compares, so equal objects get equal hashes. A field added to equals must
        // also be added here. Changing the append order changes the hash values but not whether
        // the hash agrees with equals.
        return new HashCodeBuilder().append(maximumRefillsAllowed).append(quantity).append(strength).append(onHold).append(isRxAttachment).append(daysSupply).append(prescriptionNumber).append(prescriptionStartDate).append(rxType).append(rxDirectionsToUse).append(currentRefillCount).append(maximumRefillsAllowedByDate).append(rejectReason).append(ndcNumber).append(refillNumber).append(rxName).append(dateFilled).append(isRejected).append(rxStatus).append(prescriptionEndDate).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // An identity shortcut that skips the field-by-field comparison when both references are
        // the same object.
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without throwing; subclasses
        // of this class still pass the check.
        if ((other instanceof RxInfo) == false) {
            return false;
        }
        RxInfo rhs = ((RxInfo) other);
        // Compares the fields pairwise with each type's own equals; once one pair differs, the
        // builder skips the remaining comparisons and the result is false. Two fields that are
        // both null count as equal.
        return new EqualsBuilder().append(maximumRefillsAllowed, rhs.maximumRefillsAllowed).append(quantity, rhs.quantity).append(strength, rhs.strength).append(onHold, rhs.onHold).append(isRxAttachment, rhs.isRxAttachment).append(daysSupply, rhs.daysSupply).append(prescriptionNumber, rhs.prescriptionNumber).append(prescriptionStartDate, rhs.prescriptionStartDate).append(rxType, rhs.rxType).append(rxDirectionsToUse, rhs.rxDirectionsToUse).append(currentRefillCount, rhs.currentRefillCount).append(maximumRefillsAllowedByDate, rhs.maximumRefillsAllowedByDate).append(rejectReason, rhs.rejectReason).append(ndcNumber, rhs.ndcNumber).append(refillNumber, rhs.refillNumber).append(rxName, rhs.rxName).append(dateFilled, rhs.dateFilled).append(isRejected, rhs.isRejected).append(rxStatus, rhs.rxStatus).append(prescriptionEndDate, rhs.prescriptionEndDate).isEquals();
    }

}
