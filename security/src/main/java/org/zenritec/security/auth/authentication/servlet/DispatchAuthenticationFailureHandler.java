/*
 * Handles a failed login either by forwarding to the failure URL, which is what the parent class
 * does, or, when redirect is set, by storing the exception in the session and sending a redirect.
 * The session copy is what AuthenticationServletAction.getAuthenticationErrorMessage reads on the
 * next request.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.WebAttributes;
import org.springframework.security.web.authentication.ForwardAuthenticationFailureHandler;

public class DispatchAuthenticationFailureHandler extends ForwardAuthenticationFailureHandler {

    private final String failureUrl;

    private boolean redirect = false;

    public DispatchAuthenticationFailureHandler(String failureUrl) {
        this(failureUrl, false);
    }

    public DispatchAuthenticationFailureHandler(String failureUrl, boolean redirect) {
        super(failureUrl);
        this.failureUrl = failureUrl;
        this.redirect = redirect;
    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        if (redirect) {
            // getSession() creates a session if none exists, so the exception is still available
            // after the redirect, unlike a request attribute.
            request.getSession().setAttribute(WebAttributes.AUTHENTICATION_EXCEPTION, exception);
            // The URL is sent as given, so a context-relative path must already include any
            // context path the client needs.
            response.sendRedirect(failureUrl);
            return;
        }

        super.onAuthenticationFailure(request, response, exception);
    }

}
