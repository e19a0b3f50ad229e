/*
 * Carries three text values and a list of AdditionalInfo entries, bound to JSON by Jackson under
 * the keys in the property order. Jackson fills it through the annotated setters, and code can
 * also chain the with* calls, which change this instance. equals and hashCode cover the same four
 * fields, so an instance works as a set member or map key only while it stays unmodified.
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

/**
 * NON_NULL drops null fields from written JSON, but an empty list is not null, so a fresh instance
 * writes "additonalInfo": [] and leaves out the three strings until they are set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "seviorityLevel",
    "interactionCount",
    "professionalMonograph",
    "additonalInfo"
})
public class DURInfo {

    @JsonProperty("seviorityLevel")
    private String seviorityLevel;
    // Kept as a String, so equals compares text: "2" and "02" are unequal though both read as the
    // same count.
    @JsonProperty("interactionCount")
    private String interactionCount;
    @JsonProperty("professionalMonograph")
    private String professionalMonograph;
    // Starts as an empty list so the getter returns a list on a new instance; a JSON null or a
    // setter call with null replaces it with null, and the key is then omitted.
    @JsonProperty("additonalInfo")
    private List<AdditionalInfo> additonalInfo = new ArrayList<AdditionalInfo>();

    /**
     * 
     * @return
     *     The seviorityLevel
     */
    @JsonProperty("seviorityLevel")
    public String getSeviorityLevel() {
        return seviorityLevel;
    }

    /**
     * 
     * @param seviorityLevel
     *     The seviorityLevel
     */
    @JsonProperty("seviorityLevel")
    public void setSeviorityLevel(String seviorityLevel) {
        this.seviorityLevel = seviorityLevel;
    }

    public DURInfo withSeviorityLevel(String seviorityLevel) {
        this.seviorityLevel = seviorityLevel;
        return this;
    }

    /**
     * 
     * @return
     *     The interactionCount
     */
    @JsonProperty("interactionCount")
    public String getInteractionCount() {
        return interactionCount;
    }

    /**
     * 
     * @param interactionCount
     *     The interactionCount
     */
    @JsonProperty("interactionCount")
    public void setInteractionCount(String interactionCount) {
        this.interactionCount = interactionCount;
    }

    public DURInfo withInteractionCount(String interactionCount) {
        this.interactionCount = interactionCount;
        return this;
    }

    /**
     * 
     * @return
     *     The professionalMonograph
     */
    @JsonProperty("professionalMonograph")
    public String getProfessionalMonograph() {
        return professionalMonograph;
    }

    /**
     * 
     * @param professionalMonograph
     *     The professionalMonograph
     */
    @JsonProperty("professionalMonograph")
    public void setProfessionalMonograph(String professionalMonograph) {
        this.professionalMonograph = professionalMonograph;
    }

    public DURInfo withProfessionalMonograph(String professionalMonograph) {
        this.professionalMonograph = professionalMonograph;
        return this;
    }

    /**
     * 
     * @return
     *     The additonalInfo
     */
    @JsonProperty("additonalInfo")
    public List<AdditionalInfo> getAdditonalInfo() {
        // Returns the live list, so adding to the result changes this object, its JSON output and
        // its hash.
        return additonalInfo;
    }

    /**
     * 
     * @param additonalInfo
     *     The additonalInfo
     */
    @JsonProperty("additonalInfo")
    public void setAdditonalInfo(List<AdditionalInfo> additonalInfo) {
        // Stores the caller's list reference without copying, so later changes to that list show
        // through here.
        this.additonalInfo = additonalInfo;
    }

    public DURInfo withAdditonalInfo(List<AdditionalInfo> additonalInfo) {
        this.additonalInfo = additonalInfo;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("seviorityLevel", seviorityLevel).append("interactionCount", interactionCount).append("professionalMonograph", professionalMonograph).append("additonalInfo", additonalInfo).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; a field added to one must be added to
        // the other, or equal objects can get different hashes.
        return new HashCodeBuilder().append(additonalInfo).append(interactionCount).append(seviorityLevel).append(professionalMonograph).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof DURInfo) == false) {
            return false;
        }
        DURInfo rhs = ((DURInfo) other);
        // The instanceof test admits subclasses, and each list compares by List.equals, element by
        // element in order, so the same entries in another order are unequal.
        return new EqualsBuilder().append(additonalInfo, rhs.additonalInfo).append(interactionCount, rhs.interactionCount).append(seviorityLevel, rhs.seviorityLevel).append(professionalMonograph, rhs.professionalMonograph).isEquals();
    }

}
