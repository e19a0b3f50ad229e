/*
 * Carries extra per-patient details for MongoDB mapping: two free-text note strings and two flags,
 * each reached through a plain getter and setter.
 */
package com.zalravel.tpms.db.entity;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class PatientAdditionalInfo {
    private String notes;
    private String consellingNotes;
    /**
     * A primitive, so it reads false when never set or when a stored document lacks the field.
     */
    private boolean patientWaiting;
    /**
     * Spring Data maps fields by name, so renaming this field changes the key it is stored under.
     */
    private boolean cousellingRequired;
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getConsellingNotes() {
        return consellingNotes;
    }
    public void setConsellingNotes(String consellingNotes) {
        this.consellingNotes = consellingNotes;
    }
    public boolean isPatientWaiting() {
        return patientWaiting;
    }
    public void setPatientWaiting(boolean patientWaiting) {
        this.patientWaiting = patientWaiting;
    }
    public boolean isCousellingRequired() {
        return cousellingRequired;
    }
    public void setCousellingRequired(boolean cousellingRequired) {
        this.cousellingRequired = cousellingRequired;
    }


}
