package com.zalravel.tpms.db;

import com.zalravel.tpms.db.entity.Prescription;

import java.util.List;
import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * The Interface PrescriptionRepository.
 */
@Repository
public interface PrescriptionRepository extends MongoRepository<Prescription, String> {

    /**
     * Find by prescription number and prescription status.
     *
     * @param prescriptionNumber
     *            the prescription number
     * @param prescriptionStatus
     *            the prescription status
     * @return the prescription
     */
    Optional<Prescription> findByPrescriptionNumberAndPrescriptionStatus(final String prescriptionNumber, final String prescriptionStatus);

    /**
     * Find by prescription number.
     *
     * @param prescriptionNumber
     *            the prescription number
     * @param orgId
     *         the organization id
     *  @param branchName
     *          the branch name
     * @return the list
     */
    @Query("{ 'prescriptionNumber' : ?0, 'orgId' : ?1, 'branchName' : ?2 }")
    List<Prescription> findByPrescriptionNumber(String prescriptionNumber, final String orgId, final String branchName);

    /**
     * Find by prescription status order by updated at desc.
     *
     * @param prescriptionStatus
     *            the prescription status
     * @return the list
     */
    List<Prescription> findByPrescriptionStatusOrderByUpdatedAtDesc(final String prescriptionStatus);

    /**
     * Find by prescription status in order by updated at desc.
     *
     * @param prescriptionStatuses
     *            the prescription statuses
     * @return the list
     */
    List<Prescription> findByPrescriptionStatusInOrderByUpdatedAtDesc(List<String> prescriptionStatuses);

    /**
     * Find by prescription number.
     *
     * @param prescriptionNumber
     *            the prescription number
     * @param orgId
     *         the organization id
     *  @param branchName
     *          the branch name
     * @return the list
     */
    List<Prescription> findByPrescriptionNumberAndOrgIdAndBranchName(String prescriptionNumber, final String orgId, final String branchName);

    /**
     * Find by prescription number.
     *
     * @param prescriptionNumber
     *            the prescription number
     * @param prescriptionStatus
     *            the prescription status
     * @param orgId
     *         the organization id
     *  @param branchName
     *          the branch name
     * @return the list
     */
    List<Prescription> findByPrescriptionNumberAndPrescriptionStatusAndOrgIdAndBranchName(String prescriptionNumber, String prescriptionStatus, final String orgId,
                                                                                          final String branchName);

}
