/*
 * Adds to Spring's RememberMeServices a remember-me flag that defaults to false, a logout call
 * taking a request and response, and access to the request parameter name.
 */
package org.zenritec.security.auth.authentication.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.authentication.RememberMeServices;

public interface SecurityRememberMeServices extends RememberMeServices {

    default boolean isRememberMe() {
        return false;
    }

    void logout(HttpServletRequest request, HttpServletResponse response);

    String getParameter();
}
