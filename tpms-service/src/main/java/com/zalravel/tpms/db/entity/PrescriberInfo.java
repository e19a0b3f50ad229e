/*
 * Stores a prescription's prescriber as a Mongo subdocument with a name and a phone string, both
 * written as given.
 */
package com.zalravel.tpms.db.entity;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Embedded prescriber of a prescription.
 */
@Document
public class PrescriberInfo {

    private String name;

    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
