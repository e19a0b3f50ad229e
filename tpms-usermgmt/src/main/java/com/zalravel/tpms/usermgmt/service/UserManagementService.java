package com.zalravel.tpms.usermgmt.service;

import com.google.common.collect.Multimap;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.request.LoginRequest;
import com.zalravel.tpms.usermgmt.response.JwtResponse;

import java.util.List;

/**
 * User-management operations: saving a new user, authenticating a login into a JwtResponse,
 * updating, deleting and listing users through a multi-valued filter map, and three password
 * writes. changePassword takes only the new password, while resetPassword and adminResetPassword
 * also take the target User.
 */
public interface UserManagementService {

    User saveNewUser(final User userInfo);

    JwtResponse authenticateUser(final LoginRequest loginRequest);

    User updateUser(final User changedUser);

    User deleteUser(final User user);

    List<User> getUsers(final Multimap<String, String> filterMap);

    String changePassword(final String newPassword);

    String resetPassword(final String newPassword, final User user);

    String adminResetPassword(final String newPassword, final User user);
}
