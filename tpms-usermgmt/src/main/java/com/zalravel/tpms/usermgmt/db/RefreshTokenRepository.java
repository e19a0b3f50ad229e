/*
 * Spring Data MongoDB repository for refresh-token documents with Long ids, whose derived queries
 * find a token by its string value and delete the tokens belonging to a given user.
 */
package com.zalravel.tpms.usermgmt.db;

import com.zalravel.tpms.usermgmt.model.RefreshToken;
import com.zalravel.tpms.usermgmt.model.User;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RefreshTokenRepository extends MongoRepository<RefreshToken, Long> {
    Optional<RefreshToken> findByToken(String token);

    /**
     * The returned int is the number of documents removed, so 0 means the user had no stored
     * tokens.
     */
    int deleteByUser(User user);
}
