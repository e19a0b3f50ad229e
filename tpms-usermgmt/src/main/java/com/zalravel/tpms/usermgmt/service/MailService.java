/*
 * Mail operations: one sends a prepared ApplicationMailContract, and the other builds such a
 * contract for an admin password reset from the acting principal, the target user and the
 * password.
 */
package com.zalravel.tpms.usermgmt.service;

import com.zalravel.tpms.usermgmt.jwt.UserPrincipal;
import com.zalravel.tpms.usermgmt.model.ApplicationMailContract;
import com.zalravel.tpms.usermgmt.model.User;

import org.springframework.stereotype.Service;

@Service
public interface MailService {

    void sendCustomMail(final ApplicationMailContract mailContract);

    ApplicationMailContract adminPasswordResetMailContract(final UserPrincipal principal, final User user, final String password);
}
