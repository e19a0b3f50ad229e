/*
 * Holds one allergy as a String and maps it to and from a JSON object with a single "allergy" key
 * through Jackson, while Commons Lang builders give value-based equals, hashCode and toString over
 * that one field.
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
    "allergy"
})
public class Allergy {

    @JsonProperty("allergy")
    private String allergy;

    /**
     * 
     * @return
     *     The allergy
     */
    @JsonProperty("allergy")
    public String getAllergy() {
        return allergy;
    }

    /**
     * 
     * @param allergy
     *     The allergy
     */
    @JsonProperty("allergy")
    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    // Sets the field on this same instance and returns it, so chained calls change this object
    // rather than a copy.
    public Allergy withAllergy(String allergy) {
        this.allergy = allergy;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("allergy", allergy).toString();
    }

    @Override
    public int hashCode() {
        // With HashCodeBuilder's default seed 17 and multiplier 37, a null allergy gives 17 * 37 =
        // 629, so every empty Allergy hashes alike.
        return new HashCodeBuilder().append(allergy).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Allergy) == false) {
            return false;
        }
        Allergy rhs = ((Allergy) other);
        return new EqualsBuilder().append(allergy, rhs.allergy).isEquals();
    }

}
