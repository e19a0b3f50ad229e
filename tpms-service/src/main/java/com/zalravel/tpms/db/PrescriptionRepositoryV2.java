package com.zalravel.tpms.db;

import com.zalravel.tpms.db.entity.Prescription;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;

/**
 * Paged queries that always filter by organization. The ?0, ?1 placeholders bind to method
 * parameters by position, so reordering parameters silently changes which value fills which
 * filter. A $in filter given an empty list matches nothing, so an empty status or branch list
 * returns an empty page. The date filter includes both ends: a record updated exactly at fromDate
 * or toDate is returned. None of the query strings sorts, so order, page size and page number come
 * only from the Pageable. findPrescriptionByLastUpdated orders by update time only if the Pageable
 * asks for it.
 */
public interface PrescriptionRepositoryV2 extends MongoRepository<Prescription, String> {

    /**
     * Find prescription by last updated.
     *
     * @param orgId
     *      the organization id
     * @param prescriptionStatuses
     *      the prescription statuses
     * @param branchNames
     *      the branch names
     * @param pageable
     *            the pageable
     * @return the page
     */
    @Query("{$and :[{orgId: ?0},"
            + "{prescriptionStatus: { $in : ?1}},"
            + "{branchName: { $in : ?2}} "
            + "]}")
    Page<Prescription> findPrescriptionByLastUpdated(final String orgId, final List<String> prescriptionStatuses,
                                                     final List<String> branchNames, final Pageable pageable);

    /**
     * Find prescription by patient id.
     *
     * @param orgId
     *      the organization id
     * @param prescriptionStatuses
     *          the prescription statuses
     * @param branchNames
     *      the branch names
     *@param patientId
     *          the patient id
     * @param pageable
     *      the pageable
     * @return the page
     */
    @Query("{$and :[{orgId: ?0}, "
            + "{prescriptionStatus: { $in : ?1}}, "
            + "{branchName: { $in : ?2}}, "
            + "{'patientId': ?3} "
            + "]}")
    Page<Prescription> findPrescriptionByPatientId(final String orgId, final List<String> prescriptionStatuses,
                                                   final List<String> branchNames, final String patientId, final Pageable pageable);

    /**
     * Find by prescription number.
     *
     * @param orgId
     *      the organization id
     * @param prescriptionStatuses
     *       the prescription statuses
     * @param branchNames
     *      the branch names
     * @param prescriptionNumber
     *      the prescription number
     * @param pageable
     *      the pageable
     * @return the page
     */
    @Query("{$and :[{orgId: ?0}, "
            + "{prescriptionStatus: { $in : ?1}}, "
            + "{branchName: { $in : ?2}}, "
            + "{'prescriptionNumber': ?3} "
            + "]}")
    Page<Prescription> findPrescriptionByPNumber(final String orgId, final List<String> prescriptionStatuses,
                                                 final List<String> branchNames, final String prescriptionNumber, final Pageable pageable);

    /**
     * Find prescription by organization id.
     *
     * @param orgId
     *      the organization id
     * @param pageable
     *      the pageable
     * @return the page
     */
    @Query("{orgId: ?0}")
    Page<Prescription> findPrescriptionByOrgId(final String orgId, final Pageable pageable);

    /**
     * Find prescription by org id status date.
     *
     * @param orgId
     *      the organization id
     * @param prescriptionStatuses
     *       the prescription statuses
     * @param branchNames
     *      the branch names
     * @param fromDate
     *      the from date
     * @param toDate
     *      the to date
     * @param pageable
     *      the pageable
     * @return the page
     */
    @Query("{$and :[{orgId: ?0},"
            + "{prescriptionStatus: { $in : ?1}},"
            + "{branchName: { $in : ?2}}, "
            + "{updatedAt : { $gte: ?3, $lte: ?4 } } "
            + "]}")
    Page<Prescription> findPrescriptionByOrgIdStatusDate(final String orgId, final List<String> prescriptionStatuses,
                                                         final List<String> branchNames, final Date fromDate, final Date toDate, final Pageable pageable);
}
