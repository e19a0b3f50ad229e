/*
 * Adapts a stored User to Spring Security's UserDetails. The constructor is private, so create is
 * the only way to get one. Each role string becomes a SimpleGrantedAuthority, and the username is
 * the first and last name joined by a space. Only isEnabled depends on the user: the expiry, lock
 * and credential checks return true. JwtTokenProvider uses getId as the token subject.
 */
package com.zalravel.tpms.usermgmt.jwt;

import com.zalravel.tpms.usermgmt.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in user: its username is the user's full name, its roles are its authorities.
 */
public class UserPrincipal implements UserDetails {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String username;
    private final String email;
    private final String password;
    private final boolean active;
    private final List<GrantedAuthority> authorities;

    private UserPrincipal(final String id, final String username, final String email, final String password,
            final boolean active, final List<GrantedAuthority> authorities) {
        this.id = id;
        this.username = username;
        this.email = email;
        this.password = password;
        this.active = active;
        this.authorities = authorities;
    }

    public static UserPrincipal create(final User user) {
        // A user with null roles gets an empty authority list, not null.
        List<GrantedAuthority> authorities = new ArrayList<>();
        if (user.getRoles() != null) {
            user.getRoles().forEach(role -> authorities.add(new SimpleGrantedAuthority(role)));
        }
        // String concatenation turns a missing name into the text "null"; for example, firstName
        // "Ana" with lastName null gives "Ana null".
        return new UserPrincipal(user.getId(), user.getFirstName() + " " + user.getLastName(),
                user.getEmailAddress(), user.getPassword(), user.isActive(), authorities);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Returns the list built in create itself.
        return authorities;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Follows the user's active flag, so an inactive user counts as a disabled account.
        return active;
    }
}
