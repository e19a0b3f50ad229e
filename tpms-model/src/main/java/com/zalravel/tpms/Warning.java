/*
 * Carries one warning entry as JSON. The class and its only field share the name, so an entry
 * reads {"warning":"..."} and an unset one reads {}.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Jackson data holder for one warning entry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "warning"
})
public class Warning {

    @JsonProperty("warning")
    private String warning;

    @JsonProperty("warning")
    public String getWarning() {
        return warning;
    }

    @JsonProperty("warning")
    public void setWarning(String warning) {
        this.warning = warning;
    }

    @Override
    public String toString() {
        // The single field, for logs.
        return new ToStringBuilder(this).append("warning", warning).toString();
    }

}
