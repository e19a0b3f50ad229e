/*
 * Spring Data MongoDB repository for PatientInfo documents keyed by a String id.
 */
package com.zalravel.tpms.db;

import com.zalravel.tpms.db.entity.PatientInfo;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PatientInfoRepository extends MongoRepository<PatientInfo, String> {

    /**
     * Gives an empty Optional when no document has this id.
     */
    Optional<PatientInfo> findById(String patientId);
}
