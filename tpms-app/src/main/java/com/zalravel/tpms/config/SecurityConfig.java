/*
 * Sets up stateless JWT security. BCrypt checks passwords against the users that
 * TPMSUserDetailService loads. The AuthenticationManager is exposed as a bean.
 * JwtAuthenticationFilter runs before the username and password filter, so each request is signed
 * in from its bearer token.
 */
package com.zalravel.tpms.config;

import com.zalravel.tpms.usermgmt.jwt.JwtAuthenticationFilter;
import com.zalravel.tpms.usermgmt.jwt.JwtTokenProvider;
import com.zalravel.tpms.usermgmt.service.impl.TPMSUserDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Stateless JWT security: the home page and the sign-up, sign-in and password reset calls are
 * public, every other call needs "Authorization: Bearer" with the JWT of a login.
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig extends WebSecurityConfigurerAdapter {

	@Autowired
	private TPMSUserDetailService userDetailService;

	@Autowired
	private JwtTokenProvider tokenProvider;

	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * Static, so Spring can build the encoder without first building this class, whose own
	 * injected field needs the encoder.
	 */
	@Bean
	public static PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	/**
	 * Published as a bean so that other components can inject the manager this adapter builds.
	 */
	@Bean
	@Override
	public AuthenticationManager authenticationManagerBean() throws Exception {
		return super.authenticationManagerBean();
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		// Stored passwords must be BCrypt hashes, since logins are checked against the user
		// details with this encoder.
		auth.userDetailsService(userDetailService).passwordEncoder(passwordEncoder);
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// CSRF is off and no HTTP session is created, so a request only counts as authenticated
		// through the JWT filter added below. Only GET of "/" is public, while the four auth paths
		// are public for any method. The anyRequest rule comes last, so it catches everything the
		// earlier matchers leave.
		http.csrf().disable()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.authorizeRequests()
				.antMatchers(HttpMethod.GET, "/").permitAll()
				.antMatchers("/auth/user/register", "/auth/user/login", "/auth/user/forgot-password",
						"/auth/user/reset-password").permitAll()
				.anyRequest().authenticated().and()
				.addFilterBefore(new JwtAuthenticationFilter(tokenProvider, userDetailService),
						UsernamePasswordAuthenticationFilter.class);
	}
}
