/*
 * Maps a patient to MongoDB through Spring Data. @Document lets the class be stored on its own,
 * and the same class nested inside another document is written as an embedded subdocument. The @Id
 * field becomes _id. If it is left null, Spring Data generates an id on insert, and a non-null id
 * makes a save replace that document.
 */
package com.zalravel.tpms.db.entity;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A patient profile: the patientInfo collection, and embedded in each prescription.
 */
@Document
public class PatientInfo {

    /**
     * A String id lets Spring Data store the generated ObjectId and hand it back as its hex text.
     */
    @Id
    private String id;

    private String firstName;

    private String lastName;

    private String gender;

    private String dateOfBirth;

    private String address;

    private String phoneNumber;

    /**
     * There is no import, so this type resolves to PatientAdditionalInfo in this db.entity
     * package, not the JSON model class of the same name.
     */
    private PatientAdditionalInfo patientAdditionalInfo;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(final String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PatientAdditionalInfo getPatientAdditionalInfo() {
        return patientAdditionalInfo;
    }

    public void setPatientAdditionalInfo(final PatientAdditionalInfo patientAdditionalInfo) {
        this.patientAdditionalInfo = patientAdditionalInfo;
    }
}
