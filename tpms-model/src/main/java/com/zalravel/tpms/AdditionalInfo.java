/*
 * Holds one description string that Jackson reads and writes under the key description. NON_NULL
 * drops the key while it is null, so an unset holder serializes as {}.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Jackson data holder for one interaction found by the drug facts service.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "description"
})
public class AdditionalInfo {

    @JsonProperty("description")
    private String description;

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // ToStringBuilder prints the class name and description, for logs.
        return new ToStringBuilder(this).append("description", description).toString();
    }

}
