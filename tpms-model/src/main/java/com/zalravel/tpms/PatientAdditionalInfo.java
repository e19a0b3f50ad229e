/*
 * Holds two free-text note fields and two loosely typed values for JSON exchange through Jackson,
 * with Commons Lang builders giving value equality over all four. No field has a default, so a
 * fresh instance serializes as an empty JSON object under NON_NULL.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "notes",
    "consellingNotes",
    "requireConsult",
    "patientWaiting"
})
public class PatientAdditionalInfo {

    @JsonProperty("notes")
    private String notes;
    @JsonProperty("consellingNotes")
    private String consellingNotes;
    // Typed as Object, so Jackson stores whatever JSON value arrives: true becomes Boolean, 1
    // becomes Integer, "yes" becomes String and a nested object becomes a Map.
    @JsonProperty("requireConsult")
    private Object requireConsult;
    // Loosely typed like requireConsult; code reading it has to test the runtime type before
    // casting, or a String where a Boolean was expected throws ClassCastException.
    @JsonProperty("patientWaiting")
    private Object patientWaiting;

    /**
     * 
     * @return
     *     The notes
     */
    @JsonProperty("notes")
    public String getNotes() {
        return notes;
    }

    /**
     * 
     * @param notes
     *     The notes
     */
    @JsonProperty("notes")
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public PatientAdditionalInfo withNotes(String notes) {
        this.notes = notes;
        return this;
    }

    /**
     * 
     * @return
     *     The consellingNotes
     */
    @JsonProperty("consellingNotes")
    public String getConsellingNotes() {
        return consellingNotes;
    }

    /**
     * 
     * @param consellingNotes
     *     The consellingNotes
     */
    @JsonProperty("consellingNotes")
    public void setConsellingNotes(String consellingNotes) {
        this.consellingNotes = consellingNotes;
    }

    public PatientAdditionalInfo withConsellingNotes(String consellingNotes) {
        this.consellingNotes = consellingNotes;
        return this;
    }

    /**
     * 
     * @return
     *     The requireConsult
     */
    @JsonProperty("requireConsult")
    public Object getRequireConsult() {
        // Returns the raw stored object with no conversion to a boolean.
        return requireConsult;
    }

    /**
     * 
     * @param requireConsult
     *     The requireConsult
     */
    @JsonProperty("requireConsult")
    public void setRequireConsult(Object requireConsult) {
        // Accepts any value without checking, and Jackson writes whatever is stored back out as it
        // is.
        this.requireConsult = requireConsult;
    }

    public PatientAdditionalInfo withRequireConsult(Object requireConsult) {
        this.requireConsult = requireConsult;
        return this;
    }

    /**
     * 
     * @return
     *     The patientWaiting
     */
    @JsonProperty("patientWaiting")
    public Object getPatientWaiting() {
        return patientWaiting;
    }

    /**
     * 
     * @param patientWaiting
     *     The patientWaiting
     */
    @JsonProperty("patientWaiting")
    public void setPatientWaiting(Object patientWaiting) {
        this.patientWaiting = patientWaiting;
    }

    public PatientAdditionalInfo withPatientWaiting(Object patientWaiting) {
        this.patientWaiting = patientWaiting;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("notes", notes).append("consellingNotes", consellingNotes).append("requireConsult", requireConsult).append("patientWaiting", patientWaiting).toString();
    }

    @Override
    public int hashCode() {
        // Covers the same four fields as equals in a different order; the order changes the hash
        // value but not which objects hash alike.
        return new HashCodeBuilder().append(notes).append(requireConsult).append(consellingNotes).append(patientWaiting).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PatientAdditionalInfo) == false) {
            return false;
        }
        PatientAdditionalInfo rhs = ((PatientAdditionalInfo) other);
        // Values compare through their own equals, so Boolean.TRUE and the String "true" are
        // unequal even though both may be meant as yes.
        return new EqualsBuilder().append(notes, rhs.notes).append(requireConsult, rhs.requireConsult).append(consellingNotes, rhs.consellingNotes).append(patientWaiting, rhs.patientWaiting).isEquals();
    }

}
