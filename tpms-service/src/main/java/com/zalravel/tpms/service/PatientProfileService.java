/*
 * Declares creating and updating a patient profile, each taking and returning PatientInfo.
 */
package com.zalravel.tpms.service;

import com.zalravel.tpms.PatientInfo;

public interface PatientProfileService {
	public PatientInfo createProfile(PatientInfo patientInfo);
	public PatientInfo updateProfile(PatientInfo patientInfo) ;

}
