package com.zalravel.tpms.db.entity;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The Class RxInfo.
 */
@Document
public class RxInfo {

    /** The prescription number. */
    private String prescriptionNumber;

    /** The refill number. */
    private Integer refillNumber;

    /** The maximum refills allowed. */
    private Integer maximumRefillsAllowed;

    /** The maximum refills allowed by date. */
    private Integer maximumRefillsAllowedByDate;

    /** The current refill count. */
    private Integer currentRefillCount;

    /** The ndc number. */
    private String ndcNumber;

    /** The rx name. */
    private String rxName;

    /** The rx type. */
    private String rxType;

    /** The date Filled. */
    private String dateFilled;

    /** quantity. */
    private double quantity;

    /** The Days Supply. */
    private Integer daysSupply;

    /** The Strength. */
    private String strength;

    /** The RX directions to use. */
    private String rxDirectionsToUse;

    /** The prescription start date. */
    private String prescriptionStartDate;

    /** The prescription end date. */
    private String prescriptionEndDate;

    /** The rx status. */
    private String rxStatus;

    /** The reject reason. */
    private String rejectReason;

    /** The is rx attachment. */
    private boolean isRxAttachment;

    /**
     * Gets the reject reason.
     *
     * @return the reject reason
     */
    public String getRejectReason() {
        // Separate from the reject reason on Prescription; each is set independently.
        return rejectReason;
    }

    /**
     * Sets the reject reason.
     *
     * @param rejectReason
     *          reject reason
     */
    public void setRejectReason(final String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * Gets the prescription number.
     *
     * @return the prescription number
     */
    public String getPrescriptionNumber() {
        // This copy of the prescription number is independent of the one on Prescription; nothing
        // keeps the two equal.
        return this.prescriptionNumber;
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
     * Gets the refill number.
     *
     * @return the refill number
     */
    public Integer getRefillNumber() {
        // The refill counts are Integer so that null can mean unknown; unboxing a null into int
        // throws NullPointerException.
        return this.refillNumber;
    }

    /**
     * Sets the refill number.
     *
     * @param refillNumber
     *              refill number
     */
    public void setRefillNumber(final Integer refillNumber) {
        this.refillNumber = refillNumber;
    }

    /**
     * Gets the maximum refills allowed.
     *
     * @return the maximum refills allowed
     */
    public Integer getMaximumRefillsAllowed() {
        // Null means the value was never set, which is distinct from zero allowed refills.
        return this.maximumRefillsAllowed;
    }

    /**
     * Sets the maximum refills allowed.
     *
     * @param maximumRefillsAllowed
     *          maximum refills allowed
     */
    public void setMaximumRefillsAllowed(final Integer maximumRefillsAllowed) {
        this.maximumRefillsAllowed = maximumRefillsAllowed;
    }

    /**
     * Gets the maximum refills allowed by date.
     *
     * @return the maximum refills allowed by date
     */
    public Integer getMaximumRefillsAllowedByDate() {
        // Held separately from maximumRefillsAllowed. Neither value is checked against the other
        // or against currentRefillCount here.
        return maximumRefillsAllowedByDate;
    }

    /**
     * Sets the maximum refills allowed by date.
     *
     * @param maximumRefillsAllowedByDate
     *              maximum refills allowed by date.
     */
    public void setMaximumRefillsAllowedByDate(final Integer maximumRefillsAllowedByDate) {
        this.maximumRefillsAllowedByDate = maximumRefillsAllowedByDate;
    }

    /**
     * Gets the current refill count.
     *
     * @return the current refill count
     */
    public Integer getCurrentRefillCount() {
        return currentRefillCount;
    }

    /**
     * Gets the current quantity.
     *
     * @return the current quantity
     */
    public double getQuantity() {
        // A primitive double, so an unset quantity reads 0.0 and cannot be told apart from a real
        // zero. It also allows fractional amounts such as 2.5.
        return this.quantity;
    }

    /**
     * Sets the current quantity.
     *
     * @param quantity
     *          current quantity
     */
    public void setQuantity(final double quantity) {
        this.quantity = quantity;
    }

    /**
     * Sets the current refill count.
     *
     * @param currentRefillCount
     *              current refill number
     */
    public void setCurrentRefillCount(final Integer currentRefillCount) {
        // Accepts null; no bound against the maximum refills is enforced.
        this.currentRefillCount = currentRefillCount;
    }

    /**
     * Gets the ndc number.
     *
     * @return the ndc number
     */
    public String getNdcNumber() {
        return ndcNumber;
    }

    /**
     * Sets the ndc number.
     *
     * @param ndcNumber
     *              ndc number
     */
    public void setNdcNumber(final String ndcNumber) {
        this.ndcNumber = ndcNumber;
    }

    /**
     * Gets the rx name.
     *
     * @return the rx name
     */
    public String getRxName() {
        return rxName;
    }

    /**
     * Sets the rx name.
     *
     * @param rxName
     *              rx name
     */
    public void setRxName(final String rxName) {
        this.rxName = rxName;
    }

    /**
     * Gets the rx type.
     *
     * @return the rx type
     */
    public String getRxType() {
        return rxType;
    }

    /**
     * Sets the rx type.
     *
     * @param rxType
     *              rx type
     */
    public void setRxType(final String rxType) {
        this.rxType = rxType;
    }

    /**
     * Gets the prescription start date.
     *
     * @return the prescription start date
     */
    public String getPrescriptionStartDate() {
        // Dates here are plain strings with no enforced format. Comparing them as text orders
        // correctly only if every writer uses the same zero-padded year-month-day layout.
        return prescriptionStartDate;
    }

    /**
     * Sets the prescription start date.
     *
     * @param prescriptionStartDate
     *            prescription start date
     */
    public void setPrescriptionStartDate(final String prescriptionStartDate) {
        this.prescriptionStartDate = prescriptionStartDate;
    }

    /**
     * Gets the prescription end date.
     *
     * @return the prescription end date
     */
    public String getPrescriptionEndDate() {
        return prescriptionEndDate;
    }

    /**
     * Sets the prescription end date.
     *
     * @param prescriptionEndDate
     *          prescription end date
     */
    public void setPrescriptionEndDate(final String prescriptionEndDate) {
        this.prescriptionEndDate = prescriptionEndDate;
    }

    /**
     * Gets the rx status.
     *
     * @return the rx status
     */
    public String getRxStatus() {
        // Free-text status; nothing here restricts it to known values.
        return rxStatus;
    }

    /**
     * Sets the rx status.
     *
     * @param rxStatus
     *          status of rx
     */
    public void setRxStatus(final String rxStatus) {
        this.rxStatus = rxStatus;
    }

    /**
     * Gets the date filled.
     *
     * @return the date filled
     */
    public String getDateFilled() {
        // Same string form as the other dates; no parsing happens here.
        return dateFilled;
    }

    /**
     * Sets the date filled.
     *
     * @param dateFilled
     *          date filled
     */
    public void setDateFilled(final String dateFilled) {
        this.dateFilled = dateFilled;
    }

    /**
     * Gets the strength.
     *
     * @return the strength
     */
    public String getStrength() {
        return strength;
    }

    /**
     * Sets the strength.
     *
     * @param strength
     *          strength
     */
    public void setStrength(final String strength) {
        this.strength = strength;
    }

    /**
     * Gets the RX directions to use.
     *
     * @return the RX directions to use
     */
    public String getRxDirectionsToUse() {
        return this.rxDirectionsToUse;
    }

    /**
     * Sets the RX directions to use.
     *
     * @param rxDirectionsToUse
     *          RX directions to use
     */
    public void setRxDirectionsToUse(final String rxDirectionsToUse) {
        this.rxDirectionsToUse = rxDirectionsToUse;
    }

    /**
     * Gets the days supply.
     *
     * @return the days supply
     */
    public Integer getDaysSupply() {
        // Null when unknown; unboxing into int throws.
        return this.daysSupply;
    }

    /**
     * Sets the days supply.
     *
     * @param daysSupply
     *          days supply
     */
    public void setDaysSupply(final Integer daysSupply) {
        // Null is kept as is; no check ties days supply to quantity.
        this.daysSupply = daysSupply;
    }

    /**
     * Checks if is rx attachment.
     *
     * @return true, if is rx attachment
     */
    public boolean isRxAttachment() {
        // Stored under the key isRxAttachment, since mapping goes by field; unset reads false.
        return isRxAttachment;
    }

    /**
     * Sets the rx attachment.
     *
     * @param isRxAttachment
     *              is rx attachment
     */
    public void setRxAttachment(final boolean isRxAttachment) {
        this.isRxAttachment = isRxAttachment;
    }

    @Override
    public String toString() {
        // Lists only some fields. Date filled, quantity, days supply, strength, directions,
        // status, reject reason and the attachment flag are left out, so log lines built from it
        // omit them.
        return "RxInfo [prescriptionNumber=" + prescriptionNumber + ", refillNumber=" + refillNumber
                + ", maximumRefillsAllowed=" + maximumRefillsAllowed + ", maximumRefillsAllowedByDate="
                + maximumRefillsAllowedByDate + ", currentRefillCount=" + currentRefillCount + ", ndcNumber="
                + ndcNumber + ", rxName=" + rxName + ", rxType=" + rxType + ", prescriptionStartDate="
                + prescriptionStartDate + ", prescriptionEndDate=" + prescriptionEndDate + "]";
    }

}
