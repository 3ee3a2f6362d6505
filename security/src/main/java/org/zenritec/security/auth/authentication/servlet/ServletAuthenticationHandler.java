/*
 * Defines what the servlet login flow asks of an authentication handler: authenticate a request
 * and return the result, undo authentication for a request, report whether a request is already
 * authenticated, and expose the failure and success handlers to use after an attempt.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.zenritec.security.auth.authentication.AuthenticationHandler;

public interface ServletAuthenticationHandler extends AuthenticationHandler {

    /**
     * May throw IO and servlet exceptions as well as AuthenticationException, so callers must
     * handle all three.
     */
    Authentication authenticate(final HttpServletRequest request,
                                final HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException;

    void unauthenticate(final HttpServletRequest request, final HttpServletResponse response);

    AuthenticationFailureHandler getFailureHandler();

    AuthenticationSuccessHandler getSuccessHandler();

    boolean hasAuthenticated(HttpServletRequest request, HttpServletResponse response);

}
