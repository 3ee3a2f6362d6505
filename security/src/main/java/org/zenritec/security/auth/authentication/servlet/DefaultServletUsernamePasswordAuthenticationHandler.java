/*
 * Makes the username/password handler usable as a concrete class; it adds no behaviour, and each
 * constructor passes its arguments straight to the matching constructor of
 * AbstractServletUsernamePasswordAuthenticationHandler. The parameter names still come from the
 * web settings in SecurityConfigInfo, and the login flow is the one inherited from that base
 * class.
 */
package org.zenritec.security.auth.authentication.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.zenritec.security.config.SecurityConfigInfo;

public class DefaultServletUsernamePasswordAuthenticationHandler extends AbstractServletUsernamePasswordAuthenticationHandler {

    /**
     * Takes an explicit details source; a null value here behaves like the four-argument form,
     * with a WebAuthenticationDetailsSource created on first use.
     */
    public DefaultServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                               AuthenticationManager authenticationManager,
                                                               UserDetailsService userDetailsService,
                                                               ApplicationEventPublisher eventPublisher,
                                                               AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        super(securityConfigInfo, authenticationManager, userDetailsService, eventPublisher, authenticationDetailsSource);
    }

    /**
     * Leaves the details source unset, so the first login attempt creates and stores a
     * WebAuthenticationDetailsSource.
     */
    public DefaultServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                               AuthenticationManager authenticationManager,
                                                               UserDetailsService userDetailsService,
                                                               ApplicationEventPublisher eventPublisher) {
        super(securityConfigInfo, authenticationManager, userDetailsService, eventPublisher);
    }

    /**
     * Also receives the failure and success handlers, remember-me services and session strategy,
     * which the base handler keeps; the details source follows the same lazy fallback when null.
     */
    public DefaultServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                               AuthenticationFailureHandler failureHandler,
                                                               AuthenticationSuccessHandler successHandler,
                                                               AuthenticationManager authenticationManager,
                                                               UserDetailsService userDetailsService,
                                                               SecurityRememberMeServices rememberMeServices,
                                                               SessionAuthenticationStrategy sessionStrategy,
                                                               ApplicationEventPublisher eventPublisher,
                                                               AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        super(securityConfigInfo, failureHandler, successHandler, authenticationManager, userDetailsService, rememberMeServices, sessionStrategy, eventPublisher, authenticationDetailsSource);
    }
}
