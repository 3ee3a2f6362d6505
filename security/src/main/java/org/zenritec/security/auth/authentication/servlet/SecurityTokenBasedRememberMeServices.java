/*
 * Token-based remember-me services with a configurable remember-me flag, defaulting to false, that
 * isRememberMe reports. logout cancels the remember-me cookie through the Spring base class, and
 * getParameter is inherited from Spring's AbstractRememberMeServices.
 */
package org.zenritec.security.auth.authentication.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.rememberme.TokenBasedRememberMeServices;

public class SecurityTokenBasedRememberMeServices extends TokenBasedRememberMeServices implements
    SecurityRememberMeServices {
    private boolean rememberMe = false;

    public SecurityTokenBasedRememberMeServices(String key, UserDetailsService userDetailsService) {
        this(key, userDetailsService, false);
    }

    public SecurityTokenBasedRememberMeServices(String key, UserDetailsService userDetailsService, boolean rememberMe) {
        super(key, userDetailsService);
        // In this class the flag is only stored and reported through isRememberMe; it does not
        // change how tokens are created or checked.
        this.rememberMe = rememberMe;
    }

    public SecurityTokenBasedRememberMeServices setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
        return this;
    }

    @Override
    public void logout(final HttpServletRequest request, final HttpServletResponse response) {
        // Only the cookie is cancelled; nothing here touches the session or the security context.
        this.cancelCookie(request, response);
    }

    @Override
    public boolean isRememberMe() {
        return this.rememberMe;
    }

}
