package com.zalravel.tpms.usermgmt.db;

import com.zalravel.tpms.usermgmt.model.User;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInfoRepository extends MongoRepository<User, String> {
    /**
     * Looks up a user by its id.
     *
     * @param id user id.
     * @return an optional object with the user if found, else empty.
     */
    @Override
    Optional<User> findById(String id);

    Optional<User> findByOrgId(final String orgId);

    @Query("{'emailAddress': {$regex : ?#{'^' + T(java.util.regex.Pattern).quote([0]) + '$'}, $options: 'i'}}")
    Optional<User> findByEmailAddress(final String emailAddress);

    Optional<User> findUserByPasswordResetToken(final String token);
}
