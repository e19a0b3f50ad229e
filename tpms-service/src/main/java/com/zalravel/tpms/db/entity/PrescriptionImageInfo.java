/*
 * Stores one prescription image as a Mongo subdocument: a free-text type string and a URL string,
 * neither one checked here.
 */
package com.zalravel.tpms.db.entity;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Embedded image of a prescription, by its PrescriptionImageTypes type.
 */
@Document
public class PrescriptionImageInfo {

    private String imageType;

    private String imageUrl;

    public String getImageType() {
        return imageType;
    }

    public void setImageType(final String imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
