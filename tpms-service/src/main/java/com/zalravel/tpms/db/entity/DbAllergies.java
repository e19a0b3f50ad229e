/*
 * Holds one allergy string as a MongoDB-mapped document, read and written through a getter and
 * setter.
 */
package com.zalravel.tpms.db.entity;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class DbAllergies {

    private String allergy;

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }
}
