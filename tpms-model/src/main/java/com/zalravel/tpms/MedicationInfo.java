/*
 * Groups three lists, of RxInfo, Allergy and Warning entries, into one JSON object for Jackson.
 * The constructor seeds each list empty, so the getters return non-null lists until a setter or a
 * JSON null replaces one. equals and hashCode compare all three lists by content.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "medicationHistory",
    "allergies",
    "warnings"
})
public class MedicationInfo {

    @JsonProperty("medicationHistory")
    private List<RxInfo> medicationHistory;
    @JsonProperty("allergies")
    private List<Allergy> allergies;
    @JsonProperty("warnings")
    private List<Warning> warnings;
    
    // Jackson calls this no-arg constructor before any setter, so a key absent from the input
    // leaves its empty list in place, while a present key replaces it with the parsed list.
    public MedicationInfo() {
    	medicationHistory = new ArrayList<RxInfo>();
    	allergies =new ArrayList<Allergy>();
    	warnings =new ArrayList<Warning>();
	}

    /**
     * 
     * @return
     *     The medicationHistory
     */
    @JsonProperty("medicationHistory")
    public List<RxInfo> getMedicationHistory() {
        // Returns the stored list itself, so callers that add to it change this object rather than
        // a copy.
        return medicationHistory;
    }

    /**
     * 
     * @param medicationHistory
     *     The medicationHistory
     */
    @JsonProperty("medicationHistory")
    public void setMedicationHistory(List<RxInfo> medicationHistory) {
        // Keeps the given reference; passing null makes the getter return null and, under
        // NON_NULL, drops the key from written JSON.
        this.medicationHistory = medicationHistory;
    }

    public MedicationInfo withMedicationHistory(List<RxInfo> medicationHistory) {
        this.medicationHistory = medicationHistory;
        return this;
    }

    /**
     * 
     * @return
     *     The allergies
     */
    @JsonProperty("allergies")
    public List<Allergy> getAllergies() {
        return allergies;
    }

    /**
     * 
     * @param allergies
     *     The allergies
     */
    @JsonProperty("allergies")
    public void setAllergies(List<Allergy> allergies) {
        this.allergies = allergies;
    }

    public MedicationInfo withAllergies(List<Allergy> allergies) {
        this.allergies = allergies;
        return this;
    }

    /**
     * 
     * @return
     *     The warnings
     */
    @JsonProperty("warnings")
    public List<Warning> getWarnings() {
        return warnings;
    }

    /**
     * 
     * @param warnings
     *     The warnings
     */
    @JsonProperty("warnings")
    public void setWarnings(List<Warning> warnings) {
        this.warnings = warnings;
    }

    public MedicationInfo withWarnings(List<Warning> warnings) {
        this.warnings = warnings;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("medicationHistory", medicationHistory).append("allergies", allergies).append("warnings", warnings).toString();
    }

    @Override
    public int hashCode() {
        // Hashing walks every element of each list through List.hashCode, so the cost grows with
        // list length and any change to an element changes this hash.
        return new HashCodeBuilder().append(allergies).append(medicationHistory).append(warnings).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MedicationInfo) == false) {
            return false;
        }
        MedicationInfo rhs = ((MedicationInfo) other);
        // Two instances are equal only when all three lists hold equal elements in the same order;
        // a null list equals only another null list.
        return new EqualsBuilder().append(allergies, rhs.allergies).append(medicationHistory, rhs.medicationHistory).append(warnings, rhs.warnings).isEquals();
    }

}
