/*
 * Carries a prescription's patient as JSON. Each field maps to the key of the same name,
 * @JsonPropertyOrder fixes the output order, and NON_NULL leaves out unset fields, so a partly
 * filled patient writes only what it holds. Every field is a String except patientId, which
 * accepts any JSON value, and patientAdditionalInfo, which nests a whole object.
 */
package com.zalravel.tpms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Jackson data holder for the patient of a prescription. patientId is the id of the stored
 * patient profile.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "firstName",
    "lastName",
    "gender",
    "dateOfBirth",
    "address",
    "phoneNumber",
    "patientId",
    "patientAdditionalInfo"
})
public class PatientInfo {

    @JsonProperty("firstName")
    private String firstName;
    @JsonProperty("lastName")
    private String lastName;
    @JsonProperty("gender")
    private String gender;
    // Kept as text and never parsed here, so any date format passes through unchanged.
    @JsonProperty("dateOfBirth")
    private String dateOfBirth;
    @JsonProperty("address")
    private String address;
    @JsonProperty("phoneNumber")
    private String phoneNumber;
    // Declared as Object, so Jackson keeps whatever type arrives: a JSON string becomes a String,
    // a number becomes a Number, an object becomes a Map. Callers must check the runtime type
    // before casting.
    @JsonProperty("patientId")
    private Object patientId;
    // Nested object, mapped through its own annotations; left null, the whole key is omitted from
    // output.
    @JsonProperty("patientAdditionalInfo")
    private PatientAdditionalInfo patientAdditionalInfo;

    @JsonProperty("firstName")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("firstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("lastName")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("lastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonProperty("dateOfBirth")
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    @JsonProperty("dateOfBirth")
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("patientId")
    public Object getPatientId() {
        return patientId;
    }

    @JsonProperty("patientId")
    public void setPatientId(Object patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("patientAdditionalInfo")
    public PatientAdditionalInfo getPatientAdditionalInfo() {
        return patientAdditionalInfo;
    }

    @JsonProperty("patientAdditionalInfo")
    public void setPatientAdditionalInfo(PatientAdditionalInfo patientAdditionalInfo) {
        this.patientAdditionalInfo = patientAdditionalInfo;
    }

    @Override
    public String toString() {
        // Appends every field, and the nested info through its own toString, so the output carries
        // name, birth date, address and phone.
        return new ToStringBuilder(this).append("firstName", firstName).append("lastName", lastName).append("gender", gender).append("dateOfBirth", dateOfBirth).append("address", address).append("phoneNumber", phoneNumber).append("patientId", patientId).append("patientAdditionalInfo", patientAdditionalInfo).toString();
    }

}
