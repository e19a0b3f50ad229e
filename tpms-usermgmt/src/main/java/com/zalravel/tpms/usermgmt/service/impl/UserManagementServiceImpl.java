/*
 * Implements user management on MongoDB. It registers users with an encoded password and fixed
 * starting flags, and it authenticates logins through the AuthenticationManager, returning a JWT
 * with a new refresh token. It also merges edits onto the stored user found by email and lists
 * users, either all of them or filtered by field values. Changing the current user's password is
 * handed to TPMSUserDetailService. The two reset methods save the User they are given directly,
 * and they differ in the new-user flag and the reset token they leave behind.
 */
package com.zalravel.tpms.usermgmt.service.impl;

import com.google.common.collect.Multimap;
import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.jwt.JwtTokenProvider;
import com.zalravel.tpms.usermgmt.jwt.UserPrincipal;
import com.zalravel.tpms.usermgmt.model.RefreshToken;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.request.LoginRequest;
import com.zalravel.tpms.usermgmt.response.JwtResponse;
import com.zalravel.tpms.usermgmt.service.RefreshTokenService;
import com.zalravel.tpms.usermgmt.service.UserManagementService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UserManagementServiceImpl implements UserManagementService {

    @Autowired
    UserInfoRepository userRepo;


    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    PasswordEncoder passwordEncoder;
    @Autowired
    JwtTokenProvider tokenProvider;

    @Autowired
    TPMSUserDetailService userDetailService;

    @Autowired
    private MongoOperations mongoOperations;

    @Autowired
    RefreshTokenService refreshTokenService;

    /**
     * Entries are logged under the interface name UserManagementService, not this class.
     */
    private static Logger log = LoggerFactory.getLogger(UserManagementService.class);

    /**
     * Save the userInfo object to Database.
     * @param user to be saved in database.
     * @return returns the saved UserInfo object.
     */
    @Override
    public User saveNewUser(final User user) {
        final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Whatever the input says, a new user is saved as non-admin, active and flagged as new.
        user.setAdmin(false);
        // The incoming password must be raw text, because an already encoded value would be
        // encoded a second time.
        user.setPassword(passwordEncoder.encode(user.getPassword()));
        user.setActive(true);
        user.setNewUser(true);
        try {
            // Formatting and then parsing with MM/dd/yyyy drops the time of day, so 03/07/1990
            // 14:30 is stored as midnight on 03/07/1990 in the default zone. A null date makes
            // format throw NullPointerException, which the catch does not handle.
            user.setDateOfBirth(dateFormat.parse(dateFormat.format(user.getDateOfBirth())));
        } catch (ParseException e) {
            log.error("Date parse error ::",e.getCause());
        }
        return userRepo.save(user);
    }

    public JwtResponse authenticateUser(@Valid LoginRequest loginRequest) {
        // A failed authentication throws here, so no context, JWT or refresh token is created.
        Authentication authentication = authenticationManager.authenticate(
                new UsernamePasswordAuthenticationToken(
                        loginRequest.getUserEmail(),
                        loginRequest.getPassword()
                )
        );
        // Later code on this thread, such as changePassword, reads the current user from this
        // context.
        SecurityContextHolder.getContext().setAuthentication(authentication);

        String jwt = tokenProvider.generateToken(authentication);
        UserPrincipal userDetails = (UserPrincipal) authentication.getPrincipal();
        // The authority strings are returned to the client as its role list.
        List<String> roles = userDetails.getAuthorities().stream()
                .map(item -> item.getAuthority())
                .collect(Collectors.toList());

        // Every successful login creates a new refresh token for the user's id.
        RefreshToken refreshToken = refreshTokenService.createRefreshToken(userDetails.getId());
        JwtResponse jwtResponse=new JwtResponse(jwt,
                refreshToken.getToken(),
                userDetails.getId(),
                userDetails.getUsername(),
                userDetails.getEmail(),
                roles);
        log.debug("response :: token generated for user " + userDetails.getId());
        return jwtResponse;
    }

    @Override
    public User updateUser(final User changedUser) {
        // The edit is applied to the stored user, so the email must match an existing user or
        // UsernameNotFoundException is thrown.
        return userRepo.save(getUpdatedUserInfo(changedUser));
    }

    @Override
    public User deleteUser(final User user) {
        return null;
    }

    @Override
    public List<User> getUsers(final Multimap<String, String> filterMap) {
        final Query query = new Query();
        List<User> users = null;
        // A null or empty map returns every user.
        if (null == filterMap || filterMap.size() <= 0) {
            users = userRepo.findAll();
        } else {
            for (final String currKey : filterMap.keySet()) {
                if (currKey == null || filterMap.get(currKey) == null) {
                    continue;
                }
                // keySet yields each key once, and each key becomes an "in" criterion. The keys
                // are ANDed, so {orgId: [A, B], gender: [F]} finds users with orgId A or B and
                // gender F. If every key is skipped, the empty query matches all users.
                query.addCriteria(Criteria.where(currKey).in(filterMap.get(currKey)));
            }
            users = mongoOperations.find(query, User.class);
        }
        return users;
    }

    public String changePassword(String newPassword) {
        // The target user comes from the security context and not from any argument.
        return userDetailService.changePassword(newPassword);
    }

    private User getUpdatedUserInfo(final User user) {

        // Only the fields copied below change. The stored password, date of birth and reset token
        // keep their database values.
        final User dbUser = userRepo.findByEmailAddress(user.getEmailAddress())
                .orElseThrow(() -> new UsernameNotFoundException("User Not Found with username: " + user.getEmailAddress()));
        dbUser.setActive(user.isActive());
        dbUser.setAdmin(user.isAdmin());
        dbUser.setNewUser(user.isNewUser());
        dbUser.setBranches(user.getBranches());
        dbUser.setFirstName(user.getFirstName());
        dbUser.setLastName(user.getLastName());
        dbUser.setGender(user.getGender());
        dbUser.setOrgId(user.getOrgId());
        dbUser.setPhoneNumber(user.getPhoneNumber());
        dbUser.setRoles(user.getRoles());

        return dbUser;
    }

    @Override
    public String resetPassword(final String newPassword, final User user) {

        user.setPassword(passwordEncoder.encode(newPassword));
        user.setNewUser(false); //TODO need to add a separate entry for the password reset.!
        // After the token is blanked, findUserByPasswordResetToken with the old token no longer
        // finds this user.
        user.setPasswordResetToken(""); //empty out the password reset token, once a single use is done!
        try {
            userRepo.save(user);
        } catch (Exception e) {
            log.error("Exception while updating the password :: {} " + e.getMessage());
            // The exception is rethrown after logging, so the caller sees the failure and
            // "Updated" is not returned.
            throw e;
        }
        return "Updated";
    }
    @Override
    public String adminResetPassword(final String newPassword, final User user) {
        try {
            // Unlike resetPassword, this sets the new-user flag to true and leaves the password
            // reset token unchanged.
            user.setNewUser(true); //this is changed through the admin access, so, should be reset.
            user.setPassword(passwordEncoder.encode(newPassword));
            userRepo.save(user);
        } catch (Exception e) {
            log.error("Exception while updating the password :: {} " + e.getMessage());
            throw e;
        }
        return "Updated";
    }
}
