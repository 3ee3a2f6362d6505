/*
 * Supplies the username/password form login step for the servlet authentication handlers:
 * attemptAuthentication reads the two request parameters, wraps them in a
 * UsernamePasswordAuthenticationToken, attaches request details and passes the token to the
 * authentication manager. The parameter names start from SecurityConstants defaults, and the
 * constructors then override them from the web section of SecurityConfigInfo. The details source
 * may stay null until first use, when obtainAuthenticationDetailsSource creates and stores a
 * WebAuthenticationDetailsSource. Subclasses can replace how the token is built or how details are
 * set.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.constants.SecurityConstants;

public abstract class AbstractServletUsernamePasswordAuthenticationHandler extends AbstractServletAuthenticationHandler {

    /**
     * Request parameter holding the username; setUsernameParameter keeps this default when given a
     * value that StrUtil.trimToNull turns into null.
     */
    private String usernameParameter = SecurityConstants.DEFAULT_USERNAME_PARAMETER;

    private String passwordParameter = SecurityConstants.DEFAULT_PASSWORD_PARAMETER;

    /**
     * Null until set or first used; obtainAuthenticationDetailsSource fills it lazily, so read it
     * through that method rather than directly.
     */
    private AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource;

    public AbstractServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                                AuthenticationManager authenticationManager,
                                                                UserDetailsService userDetailsService,
                                                                ApplicationEventPublisher eventPublisher) {
        // Passing null here defers the choice of details source, so a
        // WebAuthenticationDetailsSource is created on the first login attempt.
        this(securityConfigInfo, authenticationManager, userDetailsService, eventPublisher, null);
    }

    public AbstractServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                                AuthenticationManager authenticationManager,
                                                                UserDetailsService userDetailsService,
                                                                ApplicationEventPublisher eventPublisher,
                                                                AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        super(securityConfigInfo, authenticationManager, userDetailsService, eventPublisher);
        // Runs after the base constructor; a blank configured name leaves the default, because the
        // setter ignores values that trimToNull returns as null.
        this.setUsernameParameter(securityConfigInfo.getWeb().getUsernameParameter());
        this.setPasswordParameter(securityConfigInfo.getWeb().getPasswordParameter());
        this.authenticationDetailsSource = authenticationDetailsSource;
    }

    public AbstractServletUsernamePasswordAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
                                                                AuthenticationFailureHandler failureHandler,
                                                                AuthenticationSuccessHandler successHandler,
                                                                AuthenticationManager authenticationManager,
                                                                UserDetailsService userDetailsService,
                                                                SecurityRememberMeServices rememberMeServices,
                                                                SessionAuthenticationStrategy sessionStrategy,
                                                                ApplicationEventPublisher eventPublisher,
                                                                AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        super(securityConfigInfo,
            failureHandler,
            successHandler,
            authenticationManager,
            userDetailsService,
            rememberMeServices,
            sessionStrategy,
            eventPublisher);
        this.setUsernameParameter(securityConfigInfo.getWeb().getUsernameParameter());
        this.setPasswordParameter(securityConfigInfo.getWeb().getPasswordParameter());
        this.authenticationDetailsSource = authenticationDetailsSource;
    }

    /**
     * Returns the base handler type, so a chained call after this one sees only
     * AbstractServletAuthenticationHandler methods.
     */
    public AbstractServletAuthenticationHandler setUsernameParameter(String usernameParameter) {
        String param = StrUtil.trimToNull(usernameParameter);
        if (null != param) {
            this.usernameParameter = param;
        }
        return this;
    }

    public AbstractServletAuthenticationHandler setPasswordParameter(String passwordParameter) {
        String param = StrUtil.trimToNull(passwordParameter);
        if (null != param) {
            this.passwordParameter = param;
        }
        return this;
    }

    /**
     * A null argument is ignored, so the setter can replace a source but never clear it; the lazy
     * default is then used only if none was ever set.
     */
    public AbstractServletAuthenticationHandler setAuthenticationDetailsSource(AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        if (null != authenticationDetailsSource) {
            this.authenticationDetailsSource = authenticationDetailsSource;
        }
        return this;
    }

    public String getUsernameParameter() {
        return usernameParameter;
    }

    public String getPasswordParameter() {
        return passwordParameter;
    }

    /**
     * Never returns null: if no source was set, this call creates a WebAuthenticationDetailsSource
     * and stores it as a side effect.
     */
    public AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> getAuthenticationDetailsSource() {
        return obtainAuthenticationDetailsSource();
    }


    /**
     * Flow: build the unauthenticated token from the request, attach details, then let the manager
     * decide; an AuthenticationException from the manager propagates unchanged to the caller.
     */
    @Override
    protected Authentication attemptAuthentication(final HttpServletRequest request,
                                                   final HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException {
        UsernamePasswordAuthenticationToken authRequest = this.authenticationToken(request);
        this.setDetails(request, authRequest);
        return getAuthenticationManager().authenticate(authRequest);
    }

    /**
     * The details come from the request through the current source, for example the remote address
     * and session id when the lazy WebAuthenticationDetailsSource is used.
     */
    protected void setDetails(HttpServletRequest request, UsernamePasswordAuthenticationToken authRequest) {
        authRequest.setDetails(this.obtainAuthenticationDetailsSource().buildDetails(request));
    }

    protected String obtainPassword(HttpServletRequest request) {
        // A null request yields an empty password rather than an exception; the parameter name is
        // the configurable passwordParameter, not a fixed field name.
        return null != request ? StrUtil.trimToEmpty(request.getParameter(passwordParameter)) : "";
    }

    protected String obtainUsername(HttpServletRequest request) {
        return null != request ? StrUtil.trimToEmpty(request.getParameter(usernameParameter)) : "";
    }

    protected AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> obtainAuthenticationDetailsSource() {
        // The first call stores the created default, so later calls and
        // getAuthenticationDetailsSource return the same instance.
        if (null != this.authenticationDetailsSource) {
            return this.authenticationDetailsSource;
        }

        this.authenticationDetailsSource = new WebAuthenticationDetailsSource();
        return this.authenticationDetailsSource;
    }

    /**
     * Both values are read with the current parameter names; the two-argument token constructor
     * leaves the token unauthenticated, so the manager must still check it.
     */
    protected UsernamePasswordAuthenticationToken authenticationToken(HttpServletRequest request) {
        String username = this.obtainUsername(request);
        String password = this.obtainPassword(request);
        return new UsernamePasswordAuthenticationToken(username, password);
    }
}
