/*
 * Checks that resetPassword and adminResetPassword let a failed database save escape as an
 * exception instead of reporting success. Before each test, the service gets a mocked repository
 * whose save always throws and a real BCrypt encoder, both assigned straight to its fields.
 */
package com.zalravel.tpms.usermgmt.service.impl;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.model.User;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * A password that the database does not take is not reported as updated (reset and admin reset password).
 */
public class UserManagementServiceImplTest {

	/**
	 * Created with new, outside any Spring context, so its dependencies must be assigned by hand.
	 */
	private final UserManagementServiceImpl service = new UserManagementServiceImpl();

	@Before
	public void databaseRefusesTheSave() {
		service.userRepo = mock(UserInfoRepository.class);
		// Any User passed to save makes the mock throw, whatever the user's fields hold.
		when(service.userRepo.save(any(User.class))).thenThrow(new DataAccessResourceFailureException("down"));
		// A real encoder rather than a mock, so encoding returns an actual hash instead of null.
		service.passwordEncoder = new BCryptPasswordEncoder();
	}

	@Test(expected = DataAccessResourceFailureException.class)
	public void resetPasswordFails() {
		// Passes only if DataAccessResourceFailureException escapes the call.
		service.resetPassword("pw-new", new User());
	}

	@Test(expected = DataAccessResourceFailureException.class)
	public void adminResetPasswordFails() {
		service.adminResetPassword("pw-temp", new User());
	}
}
