/*
 * Builds the Spring Security web setup from a SecurityConfigInfo bean: ignored URLs and firewall
 * for WebSecurity, the authentication manager's sources, and the HTTP authorization rules, login,
 * logout, remember-me, CSRF and header settings. configure(HttpSecurity) first installs a security
 * context repository, then either permits every request or runs authorizeGeneral, which reads the
 * obtain* methods for URLs and the lazily cached success and failure handlers. Subclasses change
 * behaviour by overriding the protected factory and obtain* methods rather than the final
 * authorization steps. Handlers are built once per configurer instance and reused on later calls.
 */
package org.zenritec.security.config;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationEventPublisher;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.config.annotation.web.configurers.LogoutConfigurer;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionFixationProtectionStrategy;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.security.web.firewall.StrictHttpFirewall;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.constants.ArrayPool;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.ArrayUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.SecurityWebPermitedMatcher;
import org.zenritec.security.auth.authentication.servlet.DefaultServletUsernamePasswordAuthenticationHandler;
import org.zenritec.security.auth.authentication.servlet.DispatchAuthenticationFailureHandler;
import org.zenritec.security.auth.authentication.servlet.DispatchAuthenticationSuccessHandler;
import org.zenritec.security.auth.authentication.servlet.SecurityRememberMeServices;
import org.zenritec.security.auth.authentication.servlet.SecurityTokenBasedRememberMeServices;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;
import org.zenritec.security.constants.SecurityConstants;
import org.zenritec.security.constants.SecurityWebConstants;

/**
 * Web应用安全配置的默认实现，推荐开发者继承本类定制化具体的配置.
 */
public abstract class SecurityWebConfigurer extends WebSecurityConfigurerAdapter {

    /**
     * Logger is created for the runtime class, so messages carry the concrete subclass name.
     */
    protected final SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(this.getClass());

    @Autowired(required = false)
    private ConfigurableEnvironment environment;

    /**
     * Most methods read this configuration without a null check; only isDisableAuthentication and
     * the obtain*Url methods tolerate its absence.
     */
    @Autowired(required = false)
    private SecurityConfigInfo securityConfigInfo;

    @Autowired(required = false)
    private PasswordEncoder passwordEncoder;

    @Autowired(required = false)
    private UserDetailsService userDetailsService;

    /**
     * Unlike the other injected collaborators this one is required, so context startup fails
     * without an AuthenticationProvider bean.
     */
    @Autowired
    private AuthenticationProvider authenticationProvider;

    /**
     * Qualified by bean name so the security message bundle is picked over any other
     * MessageSource; it is handed to the ProviderManager built in authenticationManager.
     */
    @Autowired(required = false)
    @Qualifier(SecurityConstants.SPRING_SECURITY_MESSAGE_SOURCE_BEAN_NAME)
    protected MessageSource springSecurityMessageSource;

    /**
     * Both handlers start null and are filled on first use by the obtain* methods, then reused.
     */
    private AuthenticationFailureHandler authenticationFailureHandler;
    private AuthenticationSuccessHandler authenticationSuccessHandler;

    protected SecurityWebConfigurer() {
        super();
    }

    /**
     * Passing true skips the adapter's default HttpSecurity configuration, leaving everything to
     * configure(HttpSecurity).
     */
    protected SecurityWebConfigurer(final boolean disableDefaults) {
        super(disableDefaults);
    }

    @Override
    public void configure(WebSecurity web) throws Exception {
        // Each configured pattern is trimmed and blank entries are skipped; matching requests
        // bypass the security filter chain entirely, not just authorization.
        Set<String> ignoreUrls = this.securityConfigInfo.getWeb().getIgnoredUrls();
        if (CollUtil.isNotEmptyColl(ignoreUrls)) {
            ignoreUrls.forEach(ignoreUrl -> {
                String url = StrUtil.trimToNull(ignoreUrl);
                if (null != url) {
                    web.ignoring().antMatchers(StrUtil.trimToEmpty(url));
                }
            });
        }

        SecurityHttpFirewallInfo firewall = this.securityConfigInfo.getWeb().getFirewall();
        // A StrictHttpFirewall is installed only when the firewall section is marked customized;
        // otherwise the framework's default firewall stays in effect.
        if (firewall.isCustomized()) {
            StrictHttpFirewall httpFirewall = new StrictHttpFirewall();
            httpFirewall.setAllowBackSlash(firewall.isAllowBackSlash());
            httpFirewall.setAllowSemicolon(firewall.isAllowSemicolon());
            httpFirewall.setAllowUrlEncodedPercent(firewall.isAllowUrlEncodedPercent());
            httpFirewall.setAllowUrlEncodedPeriod(firewall.isAllowUrlEncodedPeriod());
            httpFirewall.setAllowUrlEncodedSlash(firewall.isAllowUrlEncodedSlash());
            httpFirewall.setUnsafeAllowAnyHttpMethod(firewall.isUnsafeAllowAnyHttpMethod());

            // Allowed methods are replaced only when a non-empty set is configured, so an empty
            // set keeps StrictHttpFirewall's own default method list.
            if (CollUtil.isNotEmptyColl(firewall.getAllowedHttpMethods())) {
                httpFirewall.setAllowedHttpMethods(firewall.getAllowedHttpMethods());
            }

            web.httpFirewall(httpFirewall);
        }
    }

    /**
     * Assembles the default username/password handler from the given collaborators plus this
     * configurer's SecurityConfigInfo; subclasses may override to supply another
     * ServletAuthenticationHandler.
     */
    protected ServletAuthenticationHandler authenticationHandler(
        final AuthenticationFailureHandler failureHandler,
        final AuthenticationSuccessHandler successHandler,
        final AuthenticationManager authenticationManager,
        final UserDetailsService userDetailsService,
        final SecurityRememberMeServices rememberMeServices,
        final SessionAuthenticationStrategy sessionStrategy,
        final ApplicationEventPublisher eventPublisher,
        final AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        //直接采用默认的实现类
        return new DefaultServletUsernamePasswordAuthenticationHandler(this.securityConfigInfo, failureHandler,
            successHandler, authenticationManager,
            userDetailsService, rememberMeServices,
            sessionStrategy, eventPublisher, authenticationDetailsSource);
    }

    @Override
    protected void configure(final AuthenticationManagerBuilder auth) throws Exception {
        // Registers three sources on the same builder: an in-memory store using the injected
        // password encoder, the injected UserDetailsService, and the required
        // AuthenticationProvider.
        auth.inMemoryAuthentication()
            .passwordEncoder(this.passwordEncoder)
            .and()
            .userDetailsService(this.userDetailsService)
            .and()
            .authenticationProvider(this.authenticationProvider);
    }

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        this.log.info("Start HTTP security configuration.");
        // The context repository is set as a shared object before authorization rules are added,
        // so configurers applied later find it instead of creating their own.
        configureContextRepository(http);

        // The permit-all switch replaces the whole general setup: no login form, logout,
        // remember-me, CSRF or header rules are applied in that branch.
        if (isDisableAuthentication()) {
            authorizeAll(http);
        } else {
            authorizeGeneral(http);
        }

        this.log.info("End HTTP security configuration.");
    }

    protected final ConfigurableEnvironment getEnvironment() {
        return this.environment;
    }

    /**
     * Overridable entry point used by authorizeGeneral; by default it returns the cached handler
     * from obtainAuthenticationFailureHandler.
     */
    protected AuthenticationFailureHandler authenticationFailureHandler() {
        return obtainAuthenticationFailureHandler();
    }

    protected AuthenticationSuccessHandler authenticationSuccessHandler() {
        return obtainAuthenticationSuccessHandler();
    }

    /**
     * Collects every AuthenticationProvider bean, in provider order, into one ProviderManager; the
     * event publisher is attached only when such a bean exists, otherwise the manager keeps its
     * own default publisher.
     */
    protected AuthenticationManager authenticationManager(
        final ObjectProvider<AuthenticationProvider> authenticationProviderProvider,
        final ObjectProvider<AuthenticationEventPublisher> eventPublisherProvider)
        throws Exception {
        List<AuthenticationProvider> providers = authenticationProviderProvider.stream().collect(Collectors.toList());

        ProviderManager providerManager = new ProviderManager(providers);
        providerManager.setMessageSource(this.springSecurityMessageSource);

        AuthenticationEventPublisher eventPublisher = eventPublisherProvider.getIfAvailable();
        if (null != eventPublisher) {
            providerManager.setAuthenticationEventPublisher(eventPublisher);
        }

        return providerManager;
    }

    /**
     * Uses the configured remember-me key and flag, so remember-me behaviour follows the same
     * settings that authorizeGeneral uses for http.rememberMe().
     */
    protected SecurityRememberMeServices rememberMeServices(final UserDetailsService userDetailsService) {
        return new SecurityTokenBasedRememberMeServices(
            this.securityConfigInfo.getRememberMeKey(), userDetailsService)
            .setRememberMe(this.securityConfigInfo.isRememberMe());
    }

    /**
     * Default strategy changes the session on login to guard against session fixation; subclasses
     * may return another strategy.
     */
    protected SessionAuthenticationStrategy sessionAuthenticationStrategy() {
        return new SessionFixationProtectionStrategy();
    }

    protected AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource() {
        return new WebAuthenticationDetailsSource();
    }

    protected void configureContextRepository(HttpSecurity http) {
        // An existing shared repository is left untouched, so a subclass or earlier configurer
        // that set one wins over this default.
        SecurityContextRepository securityContextRepository = http.getSharedObject(SecurityContextRepository.class);
        if (null == securityContextRepository) {
            HttpSessionSecurityContextRepository httpSecurityContextRepository = new HttpSessionSecurityContextRepository();
            String key = this.securityConfigInfo.getWeb().getSession().getSecurityContextKey();
            // A null key keeps HttpSessionSecurityContextRepository's default session attribute
            // name.
            if (null != key) {
                httpSecurityContextRepository.setSpringSecurityContextKey(key);
            }

            http.setSharedObject(SecurityContextRepository.class, httpSecurityContextRepository);
        }
    }

    /**
     * Returns false when no SecurityConfigInfo bean is present, so a missing configuration never
     * turns off authentication.
     */
    protected final boolean isDisableAuthentication() {
        return null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isPermitAllUrls();
    }

    protected final void authorizeAll(HttpSecurity http) throws Exception {
        http
            .authorizeRequests()
            .anyRequest()
            .permitAll();
    }

    protected final void authorizeGeneral(HttpSecurity http) throws Exception {
        // Each URL is trimmed and blanks become null, and null means the related login or logout
        // step below is skipped.
        String loginPage = StrUtil.trimToNull(obtainLoginPage());
        String loginProcessingUrl = StrUtil.trimToNull(obtainLoginProcessingUrl());
        String logoutUrl = StrUtil.trimToNull(obtainLogoutUrl());

        // Each matcher yields one permitAll rule per HTTP method, for example methods GET and POST
        // over patterns p1 and p2 give two rules, each covering both patterns.
        Collection<SecurityWebPermitedMatcher> matchers = permitedMatchers();
        if (CollUtil.isNotEmptyColl(matchers)) {
            for (SecurityWebPermitedMatcher matcher : matchers) {
                for (HttpMethod method : matcher.getMethods()) {
                    http
                        .authorizeRequests()
                        .antMatchers(method, matcher.getAntPatterns())
                        .permitAll();
                }
            }
        }

        // Parameter names and handlers are set on the form login in every case; the login page and
        // processing URL below are only added when a login page is customized.
        http.formLogin()
            .usernameParameter(this.securityConfigInfo.getWeb().getUsernameParameter())
            .passwordParameter(this.securityConfigInfo.getWeb().getPasswordParameter())
            .successHandler(authenticationSuccessHandler())
            .failureHandler(authenticationFailureHandler());

        // The login page and its processing URL are explicitly permitted, otherwise
        // unauthenticated users could not reach the form or submit it; a customized processing URL
        // without a customized login page is ignored.
        if (null != loginPage) {
            http
                .formLogin()
                .loginPage(loginPage)
                .and()
                .authorizeRequests()
                .antMatchers(loginPage)
                .permitAll();

            if (null != loginProcessingUrl) {
                http
                    .formLogin()
                    .loginProcessingUrl(loginProcessingUrl)
                    .and()
                    .authorizeRequests()
                    .antMatchers(loginProcessingUrl)
                    .permitAll();
            } else {
                // Without a customized processing URL the default constant is used and permitted,
                // so the custom login page still has a reachable submit target.
                loginProcessingUrl = SecurityWebConstants.DEFAULT_LOGIN_PROCESSING_URL;
                http
                    .formLogin()
                    .loginProcessingUrl(loginProcessingUrl)
                    .and()
                    .authorizeRequests()
                    .antMatchers(loginProcessingUrl)
                    .permitAll();
            }
        }

        // Only a customized logout URL is registered and permitted; otherwise the logout
        // configurer keeps its default URL.
        if (null != logoutUrl) {
            http
                .logout()
                .logoutUrl(logoutUrl)
                .and()
                .authorizeRequests()
                .antMatchers(logoutUrl)
                .permitAll();
        }

        // Specific permit rules must be added before the anyRequest rule below, because Spring
        // Security rejects antMatchers registered after anyRequest and evaluates rules in the
        // order they were added.
        authorizeMatchedPermit(http);
        authorizeMatched(http);

        // fullyAuthenticated rejects users who were authenticated only through remember-me, while
        // authenticated accepts them.
        if (this.securityConfigInfo.getWeb().isPermitFully()) {
            http
                .authorizeRequests()
                .anyRequest()
                .fullyAuthenticated();
        } else {
            http
                .authorizeRequests()
                .anyRequest()
                .authenticated();
        }

        // The same LogoutConfigurer is reused below, so the remember-me cookie is added to the
        // cookies already cleared here.
        LogoutConfigurer<HttpSecurity> logoutConfigurer = http.logout();
        logoutConfigurer.clearAuthentication(true)
            .invalidateHttpSession(true)
            .deleteCookies("SESSION");

        if (this.securityConfigInfo.isRememberMe()) {
            http
                .rememberMe()
                .key(this.securityConfigInfo.getRememberMeKey())
                .rememberMeParameter(this.securityConfigInfo.getWeb().getRememberMeParameter())
                .rememberMeCookieName(this.securityConfigInfo.getWeb().getRememberMeCookieName());

            // Deleting the remember-me cookie on logout keeps it from silently logging the user
            // back in on the next request.
            logoutConfigurer.deleteCookies(this.securityConfigInfo.getWeb().getRememberMeCookieName());
        }

        SecurityCsrfInfo securityCsrfInfo = this.securityConfigInfo.getWeb().getCsrf();

        // When CSRF is enabled, configured patterns are exempted from token checks; with no
        // patterns the default CSRF protection applies to all state-changing requests.
        if (!securityCsrfInfo.isEnabled()) {
            http.csrf().disable();
        } else {
            if (CollUtil.isNotEmptyColl(securityCsrfInfo.getIgnoredPatterns())) {
                http.csrf().ignoringAntMatchers(securityCsrfInfo.getIgnoredPatterns().toArray(ArrayPool.EMPTY_STRING_ARRAY));
            }
        }

        // Turns off the Cache-Control headers Spring Security adds by default and allows framing
        // only from the same origin.
        http
            .headers()
            .cacheControl()
            .disable()
            .frameOptions()
            .sameOrigin();
    }

    protected final void authorizeMatchedPermit(HttpSecurity http) throws Exception {
        // Each permit entry becomes access rules; entries without path patterns are skipped and an
        // empty list returns immediately.
        List<SecurityPermition> securityPermits = this.securityConfigInfo.getWeb().getPermits();
        if (CollUtil.isEmptyColl(securityPermits)) {
            return;
        }

        for (SecurityPermition permit : securityPermits) {
            if (ArrayUtil.isEmptyArray(permit.getPathPatterns())) {
                continue;
            }

            List<HttpMethod> methods = permit.getMethods();
            ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry registry = http.authorizeRequests();

            List<ExpressionUrlAuthorizationConfigurer<HttpSecurity>.AuthorizedUrl> authorizedUrls = CollUtil.list();
            // No methods means one rule matching the patterns for every HTTP method; otherwise one
            // rule per listed method shares the same access expression.
            if (CollUtil.isEmptyColl(methods)) {
                authorizedUrls.add(registry.antMatchers(permit.getPathPatterns()));
            } else {
                for (HttpMethod method : methods) {
                    authorizedUrls.add(registry.antMatchers(method, permit.getPathPatterns()));
                }
            }

            // Conditions are joined with and, so every configured kind must hold; e.g. roles A,B
            // and two IP expressions x,y give hasAnyRole('A','B') and (hasIpAddress('x') or
            // hasIpAddress('y')).
            List<String> expressions = CollUtil.list();
            if (ArrayUtil.isNotEmptyArray(permit.getRoles())) {
                expressions.add("hasAnyRole(" + quotedList(permit.getRoles()) + ")");
            }

            if (ArrayUtil.isNotEmptyArray(permit.getAuthorities())) {
                expressions.add("hasAnyAuthority(" + quotedList(permit.getAuthorities()) + ")");
            }

            if (CollUtil.isNotEmptyColl(permit.getIpExpressions())) {
                List<String> ipExpressions = CollUtil.list();
                for (String ipExp : permit.getIpExpressions()) {
                    ipExpressions.add("hasIpAddress('" + ipExp + "')");
                }
                // IP expressions are grouped in parentheses so any one address may match while
                // still being combined with the role and authority checks by and.
                expressions.add("(" + String.join(" or ", ipExpressions) + ")");
            }

            for (ExpressionUrlAuthorizationConfigurer<HttpSecurity>.AuthorizedUrl authorizedUrl : authorizedUrls) {
                // An entry with patterns but no roles, authorities or IP expressions opens its
                // paths to everyone.
                if (expressions.isEmpty()) {
                    authorizedUrl.permitAll();
                } else {
                    authorizedUrl.access(String.join(" and ", expressions));
                }
            }
        }
    }

    /**
     * Wraps each value in single quotes and separates them by commas, e.g. ADMIN and USER become
     * 'ADMIN','USER', ready for a SpEL argument list.
     */
    private static String quotedList(String... values) {
        return "'" + String.join("','", values) + "'";
    }

    protected final void authorizeMatched(HttpSecurity http) throws Exception {
    }

    protected String obtainLoginPage() {
        // Returns the configured login page only when it is flagged as customized, and null when
        // no configuration is present; the other obtain* methods below follow the same rule for
        // their own flag.
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedLoginPage()) ? this.securityConfigInfo
            .getWeb()
            .getLoginPage() : null;
    }

    protected String obtainLoginProcessingUrl() {
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedProcessingUrl()) ? this.securityConfigInfo
            .getWeb()
            .getLoginProcessingUrl() : null;
    }

    protected String obtainRememberMeParameter() {
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedRememberMeParameter()) ? this.securityConfigInfo
            .getWeb()
            .getRememberMeParameter() : null;
    }

    protected String obtainLoginFailureForwardUrl() {
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedFailureForwardUrl()) ? this.securityConfigInfo
            .getWeb()
            .getFailureForwardUrl() : null;
    }

    protected String obtainLoginSuccessForwardUrl() {
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedSuccessForwardUrl()) ? this.securityConfigInfo
            .getWeb()
            .getSuccessForwardUrl() : null;
    }

    protected String obtainLogoutUrl() {
        return (null != this.securityConfigInfo && this.securityConfigInfo.getWeb().isCustomizedLogoutUrl()) ? this.securityConfigInfo
            .getWeb()
            .getLogoutUrl() : null;
    }

    /**
     * Subclasses override this to name extra patterns that authorizeGeneral permits for the given
     * HTTP methods.
     */
    protected Collection<SecurityWebPermitedMatcher> permitedMatchers() {
        //方便之后开发人员在此指定允许放行的url
        return null;
    }

    protected AuthenticationFailureHandler obtainAuthenticationFailureHandler() {
        // Built once and cached, so authorizeGeneral and any later caller share the same instance;
        // later configuration changes are not picked up.
        if (null == this.authenticationFailureHandler) {
            // The failure target falls back in order: configured failure forward URL, then the
            // customized login page, then the default login page constant.
            String loginPage = StrUtil.trimTo(obtainLoginPage(), SecurityWebConstants.DEFAULT_LOGIN_PAGE);
            String failureForwardUrl = StrUtil.trimTo(obtainLoginFailureForwardUrl(), loginPage);
            // The redirect flag is passed to the dispatch handler alongside the target URL to
            // choose how the user is sent there.
            boolean redirect = this.securityConfigInfo.getWeb().isFailureRedirect();

            this.authenticationFailureHandler = new DispatchAuthenticationFailureHandler(failureForwardUrl, redirect);
        }

        return this.authenticationFailureHandler;
    }

    protected AuthenticationSuccessHandler obtainAuthenticationSuccessHandler() {
        if (null == this.authenticationSuccessHandler) {
            // Without a customized success forward URL the user is sent to the root path "/", with
            // the redirect flag from the web configuration.
            String successForwardUrl = StrUtil.trimTo(obtainLoginSuccessForwardUrl(), "/");
            boolean redirect = this.securityConfigInfo.getWeb().isSuccessRedirect();

            this.authenticationSuccessHandler = new DispatchAuthenticationSuccessHandler(successForwardUrl, redirect);
        }

        return this.authenticationSuccessHandler;
    }

}
