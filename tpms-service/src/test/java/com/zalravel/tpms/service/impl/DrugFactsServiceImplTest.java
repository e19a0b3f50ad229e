/*
 * Builds DrugFactsServiceImpl by hand around a mocked PrescriptionService whose lookup always
 * throws. It then checks that fetchDrugInteractions reports that failure through its returned
 * future instead of completing with no interactions.
 */
package com.zalravel.tpms.service.impl;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.google.common.collect.Multimap;
import com.zalravel.tpms.PatientInfo;
import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.RxInfo;
import com.zalravel.tpms.cache.repository.RedisDURInfoRepository;
import com.zalravel.tpms.service.PrescriptionService;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The interactions of prescription intake and DUR info: a failed lookup is not taken for a case with no interactions.
 */
public class DrugFactsServiceImplTest {

	@Test
	public void failedHistoryLookupFailsTheInteractions() {
		PrescriptionService prescriptions = mock(PrescriptionService.class);
		// any(Multimap.class) matches every query map, so whatever the service asks for, the
		// lookup throws.
		when(prescriptions.getPrescriptionData(any(Multimap.class))).thenThrow(new IllegalStateException("history down"));
		DrugFactsServiceImpl service = new DrugFactsServiceImpl(prescriptions);
		// The constructor does not set durCacheRepository, so a mock is written into the field by
		// reflection. Unstubbed calls on it return defaults.
		ReflectionTestUtils.setField(service, "durCacheRepository", mock(RedisDURInfoRepository.class));

		// The patient is empty; the test needs only a prescription number and a non-null patient.
		Prescription prescription = new Prescription().withRxInfo(new RxInfo().withPrescriptionNumber("RX1-0"))
				.withPatientInfo(new PatientInfo());
		// The check runs straight after the call, so it passes only if the returned future has
		// already finished, with an exception, by then.
		assertTrue(service.fetchDrugInteractions(prescription).isCompletedExceptionally());
	}
}
