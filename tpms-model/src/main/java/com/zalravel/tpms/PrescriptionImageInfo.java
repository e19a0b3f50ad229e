/*
 * Carries one prescription image as JSON: a type string and a URL string, in that order, with
 * unset ones omitted. Nothing in this class limits imageType to the PrescriptionImageTypes values
 * or checks that imageUrl is a URL; both pass through as given.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Jackson data holder for one image of a prescription, by its PrescriptionImageTypes type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "imageType",
    "imageUrl"
})
public class PrescriptionImageInfo {

    @JsonProperty("imageType")
    private String imageType;
    @JsonProperty("imageUrl")
    private String imageUrl;

    @JsonProperty("imageType")
    public String getImageType() {
        return imageType;
    }

    @JsonProperty("imageType")
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    @JsonProperty("imageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Both fields, for logs.
        return new ToStringBuilder(this).append("imageType", imageType).append("imageUrl", imageUrl).toString();
    }

}
