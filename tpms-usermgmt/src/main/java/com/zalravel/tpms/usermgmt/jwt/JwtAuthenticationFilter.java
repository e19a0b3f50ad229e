/*
 * Runs once per request through OncePerRequestFilter. It reads a bearer token from the
 * Authorization header and checks it with JwtTokenProvider. If the token is valid, it loads the
 * user by the id in the token and places that user, with their authorities, in the
 * SecurityContext. The request always continues down the chain, so a missing or bad token simply
 * leaves the request unauthenticated for later security checks to refuse.
 */
package com.zalravel.tpms.usermgmt.jwt;

import com.zalravel.tpms.usermgmt.service.impl.TPMSUserDetailService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Signs in the user of a valid "Authorization: Bearer" JWT for the request.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final JwtTokenProvider tokenProvider;

    private final TPMSUserDetailService userDetailService;

    public JwtAuthenticationFilter(final JwtTokenProvider tokenProvider, final TPMSUserDetailService userDetailService) {
        this.tokenProvider = tokenProvider;
        this.userDetailService = userDetailService;
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
            final FilterChain filterChain) throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        // The prefix match is case-sensitive and needs the space, so "bearer x" or a bare token is
        // ignored.
        if (header != null && header.startsWith("Bearer ")) {
            // 7 is the length of "Bearer ", so the substring is the token alone.
            String jwt = header.substring(7);
            // On a false result nothing is set, and the request goes on with no authentication.
            if (tokenProvider.validateToken(jwt)) {
                // The user is reloaded from storage on every request, so role changes take effect
                // without a new token.
                UserDetails userDetails = userDetailService.loadUserById(tokenProvider.getUserIdFromJWT(jwt));
                // Credentials are null because the verified token already stands in for the
                // password; the three-argument constructor marks the token authenticated.
                UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(
                        userDetails, null, userDetails.getAuthorities());
                // Attaches request details such as the remote address to the authentication.
                authentication.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
                SecurityContextHolder.getContext().setAuthentication(authentication);
            }
        }
        // Runs whether or not authentication was set; stopping here would end the request with no
        // response written.
        filterChain.doFilter(request, response);
    }
}
