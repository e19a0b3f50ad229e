/*
 * Copies an incoming PatientInfo onto a new database entity and saves it through
 * PatientInfoRepository. It then writes the generated id back into the incoming object and returns
 * that object.
 */
package com.zalravel.tpms.service.impl;

import com.zalravel.tpms.PatientInfo;
import com.zalravel.tpms.db.PatientInfoRepository;
import com.zalravel.tpms.db.entity.PatientAdditionalInfo;
import com.zalravel.tpms.service.PatientProfileService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatientProfileInfoServiceImpl implements PatientProfileService {
	@Autowired
	private PatientInfoRepository patientInfoRepository;

	@Override
	public PatientInfo createProfile(PatientInfo patientInfo) {
		
		// Fully qualified because the API type and the entity share the name PatientInfo; the
		// entity is saved even when patientInfo is null.
		com.zalravel.tpms.db.entity.PatientInfo dbPatientInfo = new com.zalravel.tpms.db.entity.PatientInfo();
		if(patientInfo!=null)
		{
			System.out.println(">>>>>>>patientInfo" + patientInfo+"\n\n<<<<<<");
			dbPatientInfo.setAddress(patientInfo.getAddress());
			dbPatientInfo.setFirstName(patientInfo.getFirstName().trim());
			dbPatientInfo.setLastName(patientInfo.getLastName().trim());
			// Keeps the text before the first space, e.g. "1980-05-12 00:00:00" becomes
			// "1980-05-12"; a value without a space is kept whole.
			dbPatientInfo.setDateOfBirth(StringUtils.substringBefore(patientInfo.getDateOfBirth(), " "));
			dbPatientInfo.setPhoneNumber(patientInfo.getPhoneNumber());
			dbPatientInfo.setGender(patientInfo.getGender());
			// A new additional-info entity is always attached; when one comes in, only empty notes
			// are set and none of its contents are copied.
			PatientAdditionalInfo dbPatientAdditionalInfo = new PatientAdditionalInfo();
			if(patientInfo.getPatientAdditionalInfo()!=null)
			{
				dbPatientAdditionalInfo.setConsellingNotes("");
				dbPatientAdditionalInfo.setNotes("");
			}
			dbPatientInfo.setPatientAdditionalInfo(dbPatientAdditionalInfo);
		}
		
		com.zalravel.tpms.db.entity.PatientInfo  dbReturnedPatientInfo = patientInfoRepository.save(dbPatientInfo);
		if(dbReturnedPatientInfo!=null && patientInfo!=null)
			patientInfo.setPatientId(dbReturnedPatientInfo.getId());
		return patientInfo;
	}

	@Override
	public PatientInfo updateProfile(PatientInfo patientInfo) {
		return null;
	}

}
