/*
 * Tests the tenant and failure-count checks of PlatformUserDetailsService's loadUserByUsername
 * through a subclass whose hooks are fixed by the test. load stores the header and parameter
 * tenant that obtainUserDetailsAuthorization then hands back. getFailureCount gives bob 5 failures
 * and everyone else 4, and obtainUserDetails builds details from the resolved tenant so that the
 * result can be checked.
 */
package org.zenritec.security.userdetails;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.BadCredentialsException;
import org.zenritec.security.exception.UserDetailsAuthenticationException;

class PlatformUserDetailsServiceTest {

    @Test
    void refusesWithoutTenantOrAfterTooManyFailures() {
        var users = new Users(0);
        // The header tenant is used when it is given, else the parameter tenant.
        assertThat(users.load("alice", "t1", null).getTenantId()).isEqualTo("t1");
        assertThat(users.load("alice", null, "t2").getTenantId()).isEqualTo("t2");
        // A blank tenant goes to processFailureTenant, whose BadCredentialsException comes out
        // wrapped as the cause.
        assertThatThrownBy(() -> users.load("alice", null, " ")).isInstanceOf(UserDetailsAuthenticationException.class)
            .hasCauseInstanceOf(BadCredentialsException.class);
        // bob failed 5 times, the default maximum
        assertThatThrownBy(() -> users.load("bob", "t1", null)).isInstanceOf(UserDetailsAuthenticationException.class);
        // a given maximum; a passing tenant check
        var six = new Users(6);
        // Not strict, the tenant hook lets a missing tenant pass, and bob's 5 failures stay under
        // the maximum of 6.
        six.strict = false;
        assertThat(six.load("bob", null, null)).isNotNull();
    }

    static class Users extends PlatformUserDetailsService {
        String header, param;
        boolean strict = true;

        Users(int max) {
            // With 0 as the maximum the service's default applies, which refuses bob's 5 failures.
            super(null, max, 30);
        }

        PlatformUserDetails load(String name, String header, String param) {
            this.header = header;
            this.param = param;
            return (PlatformUserDetails) loadUserByUsername(name);
        }

        protected UserDetailsAuthorizationInfo obtainUserDetailsAuthorization() {
            // Only the third and fourth fields are set: the header and parameter tenant that
            // getTenantId chooses from.
            return new UserDetailsAuthorizationInfo(null, null, header, param, null, null, null);
        }

        protected int getFailureCount(String tenantId, String username) {
            return "bob".equals(username) ? 5 : 4;
        }

        /**
         * A no-op, so the failure counts stay as getFailureCount fixes them.
         */
        protected void setFailureCount(String tenantId, String username, int count) {
        }

        protected void processFailureTenant(UserDetailsAuthorizationInfo info) {
            if (strict) {
                throw new BadCredentialsException("no tenant");
            }
        }

        protected PlatformUserDetails obtainUserDetails(String name, int count, UserDetailsAuthorizationInfo info) {
            return new PlatformUserDetails(1L, info.getTenantId(), null, name, null, null, null, null, name, "",
                List.of());
        }
    }
}
