/*
 * Servlet base class for login controllers. It forwards authenticate, unauthenticate and
 * authenticated checks to the subclass's ServletAuthenticationHandler and keeps an
 * "unauthenticated" marker. populateUnauthenticated puts TRUE into the model under
 * UNAUTHENTICATED_RESULT, and @SessionAttributes on this class lets Spring MVC copy it into the
 * session, where resolveUnauthenticated reads it back. Subclasses supply the locale, the handler,
 * the remember-me services and the home path.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.WebAttributes;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.zenritec.security.auth.authentication.AbstractAuthenticationAction;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.constants.SecurityWebConstants;

/**
 * 内部抽象认证服务Action
 * 
 */
@SessionAttributes(SecurityWebConstants.UNAUTHENTICATED_RESULT)
public abstract class AbstractAuthenticationServletAction extends AbstractAuthenticationAction
    implements AuthenticationServletAction {

    public AbstractAuthenticationServletAction(SecurityConfigInfo securityConfigInfo) {
        super(securityConfigInfo);
    }

    /** 实现接口AuthenticationServletAction */
    @Override
    public final void processException(HttpServletRequest request, AuthenticationException exception) {
        // Final, so every failure goes through saveException, which writes only into a session
        // that already exists.
        saveException(request, exception);
    }

    @Override
    public Authentication doAuthenticate(HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException {
        // With AbstractServletAuthenticationHandler, a failed or unfinished attempt comes back as
        // null; only an unsupported HTTP method throws.
        return getAuthenticationHandler().authenticate(request, response);
    }

    @Override
    public void doUnauthenticate(HttpServletRequest request, HttpServletResponse response) {
        getAuthenticationHandler().unauthenticate(request, response);
    }

    @Override
    public final String resolveAuthenticationFailedMessage(HttpServletRequest request, HttpServletResponse response) {
        // The subclass picks the locale; if it returns null, the message is "".
        Locale locale = resolveLocale(request, response);
        return resolveLocaleAuthenticationFailedMessage(locale);
    }

    @Override
    public Boolean resolveUnauthenticated(HttpServletRequest request, HttpServletResponse response) {
        // getSession(false) avoids creating a session just to answer; no session counts as
        // unauthenticated.
        HttpSession session = request.getSession(false);
        if (null == session) {
            return Boolean.TRUE;
        }

        // Returns whatever the session holds, or null if populateUnauthenticated's value was never
        // stored there.
        return (Boolean)session.getAttribute(SecurityWebConstants.UNAUTHENTICATED_RESULT);
    }

    @Override
    public final void setupUnauthenticated(HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        // Final; subclasses change the behaviour by overriding populateUnauthenticated instead.
        populateUnauthenticated(request, response, model);
    }

    @Override
    public String obtainLoginSuccessForwardUrl() {
        // A home path of "/" becomes "" and "/home" stays "/home"; getHomePath is called twice, so
        // it should return the same value both times.
        return "/".equals(getHomePath()) ? "" : getHomePath();
    }

    @Override
    public boolean hasAuthenticated(HttpServletRequest request, HttpServletResponse response) {
        return getAuthenticationHandler().hasAuthenticated(request, response);
    }

    /**
     * 保存异常到SpringSecurity
     *
     * @param request
     * @param exception
     */
    protected void saveException(HttpServletRequest request,
        AuthenticationException exception) {
        // Only an existing session receives the exception; getSession() then returns that same
        // session.
        HttpSession session = request.getSession(false);
        if (session != null) {
            request.getSession().setAttribute(WebAttributes.AUTHENTICATION_EXCEPTION, exception);
        }
    }

    /**
     * 设置免认证标记
     *
     * @param request
     * @param response
     * @param model
     */
    protected void populateUnauthenticated(HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        // A null model is ignored, so nothing reaches the session attribute.
        if (null == model) {
            return;
        }
        model.addAttribute(SecurityWebConstants.UNAUTHENTICATED_RESULT, Boolean.TRUE);
    }

    /**
     * 子类覆写来计算语言环境
     *
     * @param request
     * @param response
     * @return
     */
    protected abstract Locale resolveLocale(HttpServletRequest request, HttpServletResponse response);

    @Override
    protected abstract ServletAuthenticationHandler getAuthenticationHandler();

    protected abstract SecurityRememberMeServices getRememberMeServices();

}
