/*
 * Performs a form-style login for servlet requests. authenticate checks the HTTP method, calls the
 * subclass's attemptAuthentication, applies the session strategy, and then runs the success or
 * failure callback. The failure and success handlers, remember-me services and session strategy
 * are either passed in or built on first access from SecurityConfigInfo and then kept in their
 * fields. Success stores the result in SecurityContextHolder, informs remember-me, publishes an
 * event and sets the authenticated flag. Failure clears the context, informs remember-me and saves
 * the exception in an existing session. hasAuthenticated reads the context stored in the HTTP
 * session under a configured key.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.WebAttributes;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.constants.SecurityWebConstants;

/**
 * 抽象Servlet认证处理
 * 
 */
public abstract class AbstractServletAuthenticationHandler implements ServletAuthenticationHandler {

    /**
     * Logger named after the runtime subclass and open to subclasses.
     */
    protected final SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(this.getClass());

    /**
     * Method names that checkAuthenticationMethod accepts; it starts with "POST" only, so a GET
     * login is rejected until addSupportedRequestMethods adds it.
     */
    private final Collection<String> supportedRequestMethods = CollUtil.set(HttpMethod.POST.toString());

    private SecurityConfigInfo securityConfigInfo;

    /**
     * A null value here and in the next three collaborator fields means the obtain method builds a
     * default on first use and stores it.
     */
    private AuthenticationFailureHandler failureHandler;

    private AuthenticationSuccessHandler successHandler;

    private AuthenticationManager authenticationManager;

    private UserDetailsService userDetailsService;

    private SecurityRememberMeServices rememberMeServices;

    private SessionAuthenticationStrategy sessionStrategy;

    /**
     * May be null, in which case successfulAuthentication publishes no event.
     */
    protected ApplicationEventPublisher eventPublisher;

    /**
     * Set by successfulAuthentication and cleared by unauthenticate; it lives on this handler, not
     * on a request or session, and hasAuthenticated does not read it.
     */
    private boolean authenticated = false;

    /**
     * 构造Servlet认证处理
     *
     * @param securityConfigInfo 安全配置信息
     * @param authenticationManager 认证管理器
     * @param userDetailsService 用户详细信息服务
     * @param eventPublisher Spring应用事件发布对象
     */
    public AbstractServletAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
        AuthenticationManager authenticationManager, UserDetailsService userDetailsService,
        ApplicationEventPublisher eventPublisher) {
        // Passes null for both handlers, remember-me and the session strategy, so each of them
        // gets its lazily built default.
        this(securityConfigInfo, null, null, authenticationManager, userDetailsService, null, null, eventPublisher);
    }

    /**
     * 构造Servlet认证处理
     *
     * @param securityConfigInfo 安全配置信息
     * @param failureHandler 认证失败处理者
     * @param successHandler 认证成功处理器
     * @param authenticationManager 认证管理器
     * @param userDetailsService 用户详细信息服务
     * @param rememberMeServices 记住登陆服务
     * @param sessionStrategy 会话认证策略
     * @param eventPublisher Spring应用事件发布
     */
    public AbstractServletAuthenticationHandler(SecurityConfigInfo securityConfigInfo,
        AuthenticationFailureHandler failureHandler, AuthenticationSuccessHandler successHandler,
        AuthenticationManager authenticationManager, UserDetailsService userDetailsService,
        SecurityRememberMeServices rememberMeServices, SessionAuthenticationStrategy sessionStrategy,
        ApplicationEventPublisher eventPublisher) {
        // Arguments are stored as given; nulls are allowed and are resolved later by the obtain
        // methods.
        this.securityConfigInfo = securityConfigInfo;
        this.failureHandler = failureHandler;
        this.successHandler = successHandler;
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.rememberMeServices = rememberMeServices;
        this.sessionStrategy = sessionStrategy;
        this.eventPublisher = eventPublisher;
    }

    /**
     * 设置事件发布者
     *
     * @param eventPublisher
     * @return
     */
    public AbstractServletAuthenticationHandler setEventPublisher(ApplicationEventPublisher eventPublisher) {
        // Returns this so calls can be chained.
        this.eventPublisher = eventPublisher;
        return this;
    }

    /** 认证 */
    @Override
    public Authentication authenticate(HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException {
        // Checked before anything else; an unsupported method throws out of authenticate without
        // clearing the context or saving the exception.
        if (!checkAuthenticationMethod(request)) {
            throw new AuthenticationServiceException("Authentication method not supported: " + request.getMethod());
        }
        Authentication authResult = null;
        try {
            authResult = attemptAuthentication(request, response);
            // A null result means the subclass has no outcome yet; no session strategy or callback
            // runs and the caller gets null.
            if (null == authResult) {
                return null;
            }
            // Runs before the success callback, and with the default strategy the session ID
            // changes here. An AuthenticationException thrown by the strategy is treated as a
            // failed login.
            getSessionStrategy().onAuthentication(authResult, request, response);
        } catch (InternalAuthenticationServiceException failed) {
            // This subclass of AuthenticationException must be caught first; it is logged at error
            // level and then handled like any other failure.
            log.error("An internal error occurred while trying to authenticate the user.", failed);
            unsuccessfulAuthentication(request, response, failed);
            return null;
        } catch (AuthenticationException failed) {
            // Authentication failed
            unsuccessfulAuthentication(request, response, failed);
            return null;
        }

        // Authentication success
        successfulAuthentication(request, response, authResult);
        // Reached only after the session strategy and the success callback both completed.
        return authResult;
    }

    /** 取消认证 */
    @Override
    public void unauthenticate(HttpServletRequest request, HttpServletResponse response) {
        // Order: the thread's context is cleared first, then remember-me logout runs (building the
        // default services if needed), then the flag is reset.
        SecurityContextHolder.clearContext();
        getRememberMeServices().logout(request, response);
        disableAuthenticated();
    }

    /**
     * 得到支持的请求方法
     *
     * @return
     */
    public Collection<String> getSupportedRequestMethods() {
        // Returns the live collection, so changes made through it affect
        // checkAuthenticationMethod.
        return supportedRequestMethods;
    }

    /**
     * 解析获取认证失败处理者
     *
     * @return
     */
    @Override
    public AuthenticationFailureHandler getFailureHandler() {
        // Goes through the obtain method, so a subclass that overrides
        // obtainAuthenticationFailureHandler changes what this getter returns.
        return obtainAuthenticationFailureHandler();
    }

    /**
     * 解析获取认证成功处理者
     *
     * @return
     */
    @Override
    public AuthenticationSuccessHandler getSuccessHandler() {
        // Goes through obtainAuthenticationSuccessHandler, which builds and stores the default the
        // first time.
        return obtainAuthenticationSuccessHandler();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * 得到认证管理器
     *
     * @return
     */
    public AuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    /**
     * 解析获取记住登陆服务
     *
     * @return
     */
    public final SecurityRememberMeServices getRememberMeServices() {
        // Final, but subclasses can still change the result by overriding
        // obtainRememberMeServices.
        return obtainRememberMeServices();
    }

    /**
     * 解析获取会话认证策略
     *
     * @return
     */
    public SessionAuthenticationStrategy getSessionStrategy() {
        return obtainSessionAuthenticationStrategy();
    }

    /**
     * 得到SecurityConfigInfo
     *
     * @return
     */
    protected final SecurityConfigInfo getSecurityConfigInfo() {
        return securityConfigInfo;
    }

    /**
     * 检查认证类型
     *
     * @param request
     * @return
     */
    protected final boolean checkAuthenticationMethod(HttpServletRequest request) {
        // request.getMethod()是否被支持
        return null != request && getSupportedRequestMethods().contains(request.getMethod());
    }

    /**
     * 添加支持请求类型
     *
     * @param methods 请求类型
     * @return
     */
    protected final AbstractServletAuthenticationHandler addSupportedRequestMethods(Collection<HttpMethod> methods) {
        // Each method's name is added, e.g. HttpMethod.PUT as "PUT"; a collection that
        // CollUtil.isEmptyColl reports empty leaves the accepted methods unchanged.
        if (CollUtil.isEmptyColl(methods)) {
            return this;
        }
        methods.forEach(m -> getSupportedRequestMethods().add(m.toString()));
        return this;
    }

    /**
     * 子类实现具体认证
     *
     * @param request
     * @param response
     * @return
     * @throws AuthenticationException 认证异常
     * @throws IOException IO异常
     * @throws ServletException servlet异常
     */
    protected abstract Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, IOException, ServletException;

    /**
     * 认证成功后回调
     *
     * @param request
     * @param response
     * @param authResult
     * @throws IOException
     * @throws ServletException
     */
    protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response,
        Authentication authResult) throws IOException, ServletException {
        if (log.isDebugEnabled()) {
            log.debug("Authentication success. Updating SecurityContextHolder to contain: {}", authResult);
        }
        // Sets the result on the current thread's context; authenticate relies on this to make the
        // login visible to later code in the same request.
        SecurityContextHolder.getContext().setAuthentication(authResult);
        // Lets remember-me act on the successful login, with the default services built on first
        // use.
        getRememberMeServices().loginSuccess(request, response, authResult);
        if (eventPublisher != null) {
            // The event records this handler's runtime class as its source class.
            eventPublisher.publishEvent(new InteractiveAuthenticationSuccessEvent(authResult, this.getClass()));
        }
        enableAuthenticated();
    }

    /**
     * 认证失败后回调
     *
     * @param request
     * @param response
     * @param failed
     * @throws IOException
     * @throws ServletException
     */
    protected void unsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
        AuthenticationException failed) throws IOException, ServletException {
        // Cleared first, so nothing that runs afterwards on this thread sees a partial login.
        SecurityContextHolder.clearContext();

        AuthenticationFailureHandler authenticationFailureHandler = getFailureHandler();
        if (log.isDebugEnabled()) {
            log.debug(String.format("Authentication request failed: %s", failed.toString()), failed);
            log.debug("Updated SecurityContextHolder to contain null Authentication");
            log.debug("Delegating to authentication failure handler {}", authenticationFailureHandler);
        }

        // Remember-me is told of the failure before the exception is saved.
        getRememberMeServices().loginFail(request, response);
        // Stored only if a session already exists; with no session the exception is not kept.
        saveException(request, failed);
    }

    /**
     * 解析获取认证失败处理者
     *
     * @return
     */
    protected AuthenticationFailureHandler obtainAuthenticationFailureHandler() {
        // Cached after the first call. The default handler targets the configured failure forward
        // URL, else the login page, else "/login", as the configurer's handler does.
        if (null != this.failureHandler) {
            return this.failureHandler;
        }
        // 默认失败后转跳
        this.failureHandler = new SimpleUrlAuthenticationFailureHandler(StrUtil.trimTo(
            getSecurityConfigInfo().getWeb().getFailureForwardUrl(),
            StrUtil.trimTo(getSecurityConfigInfo().getWeb().getLoginPage(), SecurityWebConstants.DEFAULT_LOGIN_PAGE)));
        return this.failureHandler;
    }

    /**
     * 解析获取认证成功处理者
     *
     * @return
     */
    protected AuthenticationSuccessHandler obtainAuthenticationSuccessHandler() {
        // Returns the injected or previously built handler; the code below runs at most once while
        // this field stays set.
        if (null != this.successHandler) {
            return this.successHandler;
        }
        // 在认证成功的时候，重定向的：1、如果登陆时有URL存在，则重定向到登陆时的URL地址 2、
        // 如果登陆时没有这个URL存在，则会到默认的URL地址
        SavedRequestAwareAuthenticationSuccessHandler ash = new SavedRequestAwareAuthenticationSuccessHandler() {
            @Override
            protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response) {
                String targetUrl = super.determineTargetUrl(request, response);
                if (null == targetUrl || targetUrl.equals(getDefaultTargetUrl()) || isLocalRedirectUrl(targetUrl)) {
                    return targetUrl;
                }
                return getDefaultTargetUrl();
            }
        };
        // 默认目标URL取自成功转发配置，未配置时为"/"
        ash.setDefaultTargetUrl(StrUtil.trimTo(getSecurityConfigInfo().getWeb().getSuccessForwardUrl(), "/"));
        // Stored so later calls return this same instance.
        this.successHandler = ash;
        return this.successHandler;
    }

    /**
     * 解析获取记住登陆服务
     *
     * @return
     */
    protected SecurityRememberMeServices obtainRememberMeServices() {
        // Returns the injected or previously built services.
        if (null != this.rememberMeServices) {
            return this.rememberMeServices;
        }
        // Default remember-me services are built from the configured remember-me key and the
        // userDetailsService passed to the constructor.
        this.rememberMeServices = new SecurityTokenBasedRememberMeServices(getSecurityConfigInfo().getRememberMeKey(),
            userDetailsService);
        return this.rememberMeServices;
    }

    /**
     * 解析获取会话认证策略
     *
     * @return
     */
    protected SessionAuthenticationStrategy obtainSessionAuthenticationStrategy() {
        // Returns the injected or previously built strategy.
        if (null != this.sessionStrategy) {
            return this.sessionStrategy;
        }
        // Default strategy: it gives the existing session a new ID and keeps its attributes, so a
        // session ID known before login no longer works afterwards.
        this.sessionStrategy = new ChangeSessionIdAuthenticationStrategy();
        return this.sessionStrategy;
    }

    /**
     * 判断是否为本站内的相对地址
     *
     * @param url
     * @return
     */
    private static boolean isLocalRedirectUrl(String url) {
        return url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
    }

    /**
     * 保存异常到SpringSecurity
     *
     * @param request
     * @param exception
     */
    protected final void saveException(HttpServletRequest request,
        AuthenticationException exception) {
        // Only an existing session receives the exception, so no session is created just to hold
        // it.
        HttpSession session = request.getSession(false);
        if (session != null) {
            request.getSession().setAttribute(WebAttributes.AUTHENTICATION_EXCEPTION, exception);
        }
    }

    /** 重置认证标记 */
    private void disableAuthenticated() {
        // Called only from unauthenticate.
        this.authenticated = false;
    }

    private void enableAuthenticated() {
        // Called only at the end of successfulAuthentication, after every earlier step succeeded.
        this.authenticated = true;
    }

    @Override
    public boolean hasAuthenticated(HttpServletRequest request, HttpServletResponse response) {
        // Unlike the thread-based default in AuthenticationHandler, this reads the session, and
        // getSession(false) keeps the check from creating one; no session gives false.
        HttpSession session = request.getSession(false);
        if (null == session) {
            return false;
        }
        // The key comes from configuration, so it must match the key under which the security
        // context is saved into the session; a missing attribute gives false.
        Object context = session.getAttribute(getSecurityConfigInfo().getWeb().getSession().getSecurityContextKey());
        if (null == context) {
            return false;
        }

        // The cast assumes the attribute is a SecurityContext; anything else throws
        // ClassCastException.
        SecurityContext securityContext = (SecurityContext)context;
        Authentication authentication = securityContext.getAuthentication();
        // Same rule as the default in AuthenticationHandler: non-null, not anonymous, and marked
        // authenticated.
        return null != authentication && !(authentication instanceof AnonymousAuthenticationToken)
                && authentication.isAuthenticated();
    }
}
