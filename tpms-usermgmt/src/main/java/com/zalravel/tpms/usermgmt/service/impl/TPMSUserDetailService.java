/*
 * Loads stored users as UserPrincipal objects for Spring Security, by email address for the
 * standard username lookup or by id through loadUserById, and throws UsernameNotFoundException
 * when nothing matches. It also changes the password of the currently authenticated user. That
 * user is found through the security context, then by the email the principal carries. The new
 * password is encoded and the new-user flag is cleared before the user is saved.
 */
package com.zalravel.tpms.usermgmt.service.impl;

import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.jwt.UserPrincipal;
import com.zalravel.tpms.usermgmt.model.User;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link UserDetailsService} backed by the user repository.
 */
@Service
public class TPMSUserDetailService implements UserDetailsService {
    @Autowired
    UserInfoRepository userRepository;

    @Autowired
    PasswordEncoder passwordEncoder;


    private static Logger LOGGER = LoggerFactory.getLogger(TPMSUserDetailService.class);


    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public UserDetails loadUserByUsername(String emailAddress)
            throws UsernameNotFoundException {
        User user = userRepository.findByEmailAddress(emailAddress)
                .orElseThrow(() -> new UsernameNotFoundException("User not found with EmailID : " + emailAddress));

        return UserPrincipal.create(user);
    }

    @Transactional
    public UserDetails loadUserById(String id) {
        User user = userRepository.findById(id).orElseThrow(
                () -> new UsernameNotFoundException("User not found with ID" + id));

        return UserPrincipal.create(user);
    }

    public String changePassword(String newPassword) {

        // This needs an authenticated context whose principal is a UserPrincipal; otherwise the
        // cast below throws ClassCastException.
        Authentication currentUser = SecurityContextHolder.getContext().getAuthentication();

        // The name is used only in the log line. The lookup uses the principal's email.
        String username = currentUser.getName();
        UserPrincipal principal = (UserPrincipal) currentUser.getPrincipal();

        LOGGER.info("Changing password for user '" + username + "'");
        Optional<User> userOptional = userRepository.findByEmailAddress(principal.getEmail());

        // If no user has that email, get() throws NoSuchElementException and nothing is saved.
        User user = userOptional.get();
        user.setPassword(passwordEncoder.encode(newPassword));
        // This clears the flag that saveNewUser and adminResetPassword set to true.
        user.setNewUser(false);

        userRepository.save(user);
        return "Changed!";
    }
}
