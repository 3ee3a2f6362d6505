/*
 * Sends the user to the success URL after login, by a server-side forward as the parent class does
 * or, when redirect is set, by an HTTP redirect to the same URL. Unlike the failure handler, it
 * puts nothing in the session.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.ForwardAuthenticationSuccessHandler;

public class DispatchAuthenticationSuccessHandler extends ForwardAuthenticationSuccessHandler {

    private final String successUrl;
    private boolean redirect = false;

    /**
     * This form leaves redirect false, so success forwards within the server.
     */
    public DispatchAuthenticationSuccessHandler(String successUrl) {
        super(successUrl);
        this.successUrl = successUrl;
    }

    public DispatchAuthenticationSuccessHandler(String successUrl, boolean redirect) {
        super(successUrl);
        this.successUrl = successUrl;
        this.redirect = redirect;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
        if (redirect) {
            // The redirect skips the parent class's forward; the URL is sent exactly as given.
            response.sendRedirect(successUrl);
            return;
        }

        super.onAuthenticationSuccess(request, response, authentication);
    }

}
