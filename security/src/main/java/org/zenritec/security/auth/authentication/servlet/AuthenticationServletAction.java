/*
 * Drives the sign-in page and form post for servlet controllers through default methods, with the
 * real authentication, sign-out and page state left to the implementing class. signin branches on
 * the HTTP method: GET renders the sign-in template or redirects a user who is already signed in,
 * POST calls doAuthenticate and redirects to the success URL or back to the sign-in page, and any
 * other method gets a 404 with a null result. A failure message travels between requests as an
 * AuthenticationException in the session, which getAuthenticationErrorMessage reads and
 * removeAuthenticationErrorMessage clears.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.WebAttributes;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.support.SessionStatus;
import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.commons.web.servlet.ServletAction;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.auth.authentication.AuthenticationAction;

public interface AuthenticationServletAction extends AuthenticationAction, ServletAction {


    default Object signin(SessionStatus sessionStatus, ModelMap model) {

        HttpServletRequest request = ServletRequests.getRequest();
        HttpServletResponse response = ServletRequests.getResponse();
        String requestMethod = request.getMethod();

        // 登录页面
        if (HttpMethod.GET.toString().equalsIgnoreCase(requestMethod)) {

            if (this.hasAuthenticated(request, response)) {
                final String successForwardUrl = StrUtil.trimToEmpty(
                    this.obtainLoginSuccessForwardUrl());
                return this.redirect(successForwardUrl);
            }

            // The session error is added to the model and then removed, so it appears on one
            // render only and a page reload no longer shows it.
            String errorMsg = this.getAuthenticationErrorMessage();
            if (StrUtil.isNotBlank(errorMsg)) {
                model.addAttribute("errorMsg", errorMsg);
                this.removeAuthenticationErrorMessage();
                return this.template(this.getSigninTemplate());
            }
            // A null result means there is no sign-out state to report; any non-null value is put
            // in the model as "signout" and the session attributes are marked complete.
            final Boolean result = this.resolveUnauthenticated(request, response);
            if (null != result) {
                model.addAttribute("signout", result);
                sessionStatus.setComplete();
                return this.template(this.getSigninTemplate());
            }

            return this.template(this.getSigninTemplate());
        }

        // 登录
        if (HttpMethod.POST.toString().equalsIgnoreCase(requestMethod)) {
            // Resolved before the attempt so it can be used as the message when IO or servlet
            // exceptions are wrapped in AuthenticationServiceException.
            final String signinFailedMsg = resolveAuthenticationFailedMessage(request, response);
            Authentication authentication = null;

            try {
                authentication = this.doAuthenticate(request, response);
            } catch (final AuthenticationException ex) {
                // Authentication failures keep their original exception; every failure path calls
                // processException and then redirects to the sign-in page.
                this.processException(request, ex);
                return this.redirect(this.getSigninPageUrl());
            } catch (final IOException ex) {
                this.processException(request, new AuthenticationServiceException(
                    signinFailedMsg, ex));
                return this.redirect(this.getSigninPageUrl());
            } catch (final ServletException ex) {
                this.processException(request, new AuthenticationServiceException(
                    signinFailedMsg, ex));
                return this.redirect(this.getSigninPageUrl());
            }

            // A null result from doAuthenticate counts as a failure, not as success.
            if (null == authentication) {
                this.processException(request, new AuthenticationServiceException(
                    signinFailedMsg));
                return this.redirect(this.getSigninPageUrl());
            }

            // The POST success target comes from configuration, while the GET branch uses
            // obtainLoginSuccessForwardUrl.
            String successForwardUrl = getSecurityConfigInfo().getWeb().getSuccessForwardUrl();
            return this.redirect(successForwardUrl);
        }

        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        return null;
    }


    @Override
    default Object signout(ModelMap model) {
        final HttpServletRequest request = ServletRequests.getRequest();
        final HttpServletResponse response = ServletRequests.getResponse();

        // Sign-out ends authentication first and then lets the implementation prepare the model,
        // before redirecting to the sign-in page.
        this.doUnauthenticate(request, response);
        this.setupUnauthenticated(request, response, model);

        return this.redirect(this.getSigninPageUrl());
    }

    @Override
    default String getAuthenticationErrorMessage() {
        final HttpServletRequest request = ServletRequests.getRequest();
        if (null == request) {
            return "";
        }

        // Uses getSession(false) so that reading a message never creates a session; no request, no
        // session or no stored exception all give an empty string.
        final HttpSession session = request.getSession(false);
        if (session == null) {
            return "";
        }
        // Reads the value that DispatchAuthenticationFailureHandler stores in redirect mode under
        // the same WebAttributes key.
        final AuthenticationException ex = (AuthenticationException) session.getAttribute(
            WebAttributes.AUTHENTICATION_EXCEPTION);

        if (null == ex) {
            return "";
        }

        return ex.getMessage();
    }

    default void removeAuthenticationErrorMessage() {
        final HttpServletRequest request = ServletRequests.getRequest();
        if (null == request) {
            return;
        }

        final HttpSession session = request.getSession(false);
        if (session == null) {
            return;
        }
        session.removeAttribute(WebAttributes.AUTHENTICATION_EXCEPTION);
    }

    /**
     * Called on every failure path of signin before the redirect to the sign-in page.
     */
    void processException(HttpServletRequest request, AuthenticationException exception);

    Authentication doAuthenticate(final HttpServletRequest request,
                                  final HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException;

    void doUnauthenticate(final HttpServletRequest request, final HttpServletResponse response);

    String resolveAuthenticationFailedMessage(HttpServletRequest request,
                                              HttpServletResponse response);

    /**
     * Null means no sign-out notice; the Boolean is placed in the model under "signout".
     */
    Boolean resolveUnauthenticated(final HttpServletRequest request,
                                   final HttpServletResponse response);

    void setupUnauthenticated(HttpServletRequest request,
                              HttpServletResponse response,
                              ModelMap model);

    boolean hasAuthenticated(HttpServletRequest request, HttpServletResponse response);

}
