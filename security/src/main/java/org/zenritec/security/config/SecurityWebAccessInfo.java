/*
 * Holds the web-access security settings as a mutable bean extending SecurityHttpInfo: login and
 * logout URLs, success and failure targets with their redirect flags, form parameter names, the
 * remember-me cookie name, permit rules, markup strings for hidden UI, and nested CSRF, session
 * and firewall settings. The isCustomized methods report whether a URL or parameter holds
 * non-blank text, so callers can choose between a default and a custom value. The nested settings
 * objects are final and created with this instance, so they can be read and changed through their
 * getters but never replaced. equals, hashCode and toString combine every own field with the
 * inherited state.
 */
package org.zenritec.security.config;

import java.util.List;
import java.util.Objects;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.constants.SecurityConstants;

public class SecurityWebAccessInfo extends SecurityHttpInfo {

    /**
     * Starts as true, while every other boolean flag in this class starts as false.
     */
    private boolean permitAllUrls = true;

    private boolean permitFully = false;

    private String loginPage;

    private String loginProcessingUrl;

    private String failureForwardUrl;

    private boolean failureRedirect = false;

    private String successForwardUrl;

    private boolean successRedirect = false;

    private String logoutUrl;

    /**
     * Each of these four names starts from a SecurityConstants default. The setters accept any
     * value, including null or blank, without checking.
     */
    private String usernameParameter = SecurityConstants.DEFAULT_USERNAME_PARAMETER;

    private String passwordParameter = SecurityConstants.DEFAULT_PASSWORD_PARAMETER;

    private String rememberMeCookieName = SecurityConstants.DEFAULT_REMEMBER_ME_COOKIE;

    /**
     * Because this field starts with a default, isCustomizedRememberMeParameter is true from
     * construction whenever that default is non-blank, not only after an explicit set.
     */
    private String rememberMeParameter = SecurityConstants.DEFAULT_REMEMBER_ME_PARAMETER;

    private boolean disableUISecurity = false;

    /**
     * The prefix opens a span with class securityHiddenUI and the suffix closes it. Changing one
     * without the other leaves unbalanced markup wherever both are used around content.
     */
    private String securedUIPrefix = "<span class=\"securityHiddenUI\">";

    private String securedUISuffix = "</span>";

    /**
     * Starts as an empty list from CollUtil.list(). setPermits can later set it to null; equals
     * and hashCode still work because they compare it through Objects.
     */
    private List<SecurityPermition> permits = CollUtil.list();

    /**
     * These three are created once per instance and have no setters, so any change goes into the
     * same object that equals, hashCode and toString read.
     */
    private final SecurityCsrfInfo csrf = new SecurityCsrfInfo();

    private final SecurityHttpSessionInfo session = new SecurityHttpSessionInfo();

    private final SecurityHttpFirewallInfo firewall = new SecurityHttpFirewallInfo();

    public boolean isPermitAllUrls() {
        return permitAllUrls;
    }

    public void setPermitAllUrls(boolean permitAllUrls) {
        this.permitAllUrls = permitAllUrls;
    }

    public boolean isPermitFully() {
        return permitFully;
    }

    public void setPermitFully(boolean permitFully) {
        this.permitFully = permitFully;
    }

    public String getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(String loginPage) {
        this.loginPage = loginPage;
    }

    public String getLoginProcessingUrl() {
        return loginProcessingUrl;
    }

    public void setLoginProcessingUrl(String loginProcessingUrl) {
        this.loginProcessingUrl = loginProcessingUrl;
    }

    public String getFailureForwardUrl() {
        return failureForwardUrl;
    }

    public void setFailureForwardUrl(String failureForwardUrl) {
        this.failureForwardUrl = failureForwardUrl;
    }

    public boolean isFailureRedirect() {
        return failureRedirect;
    }

    public void setFailureRedirect(boolean failureRedirect) {
        this.failureRedirect = failureRedirect;
    }

    public String getSuccessForwardUrl() {
        return successForwardUrl;
    }

    public void setSuccessForwardUrl(String successForwardUrl) {
        this.successForwardUrl = successForwardUrl;
    }

    public boolean isSuccessRedirect() {
        return successRedirect;
    }

    public void setSuccessRedirect(boolean successRedirect) {
        this.successRedirect = successRedirect;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getUsernameParameter() {
        return usernameParameter;
    }

    public void setUsernameParameter(String usernameParameter) {
        this.usernameParameter = usernameParameter;
    }

    public String getPasswordParameter() {
        return passwordParameter;
    }

    public void setPasswordParameter(String passwordParameter) {
        this.passwordParameter = passwordParameter;
    }

    public String getRememberMeCookieName() {
        return rememberMeCookieName;
    }

    public void setRememberMeCookieName(String rememberMeCookieName) {
        this.rememberMeCookieName = rememberMeCookieName;
    }

    public String getRememberMeParameter() {
        return rememberMeParameter;
    }

    public void setRememberMeParameter(String rememberMeParameter) {
        this.rememberMeParameter = rememberMeParameter;
    }

    public boolean isDisableUISecurity() {
        return disableUISecurity;
    }

    public void setDisableUISecurity(boolean disableUISecurity) {
        this.disableUISecurity = disableUISecurity;
    }

    public String getSecuredUIPrefix() {
        return securedUIPrefix;
    }

    public void setSecuredUIPrefix(String securedUIPrefix) {
        this.securedUIPrefix = securedUIPrefix;
    }

    public String getSecuredUISuffix() {
        return securedUISuffix;
    }

    public void setSecuredUISuffix(String securedUISuffix) {
        this.securedUISuffix = securedUISuffix;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * configuration directly.
     */
    public List<SecurityPermition> getPermits() {
        return permits;
    }

    /**
     * Unlike the other setters, this one returns this so calls can be chained. It stores the
     * caller's list reference, so later changes the caller makes to that list show up here.
     */
    public SecurityWebAccessInfo setPermits(List<SecurityPermition> permits) {
        this.permits = permits;
        return this;
    }

    public SecurityCsrfInfo getCsrf() {
        return csrf;
    }

    public SecurityHttpSessionInfo getSession() {
        return session;
    }

    public SecurityHttpFirewallInfo getFirewall() {
        return firewall;
    }

    /**
     * StrUtil.isNotBlank treats null, empty and whitespace-only text alike. For example, a
     * loginPage of "   " reports false, the same as an unset page.
     */
    public boolean isCustomizedLoginPage() {
        return StrUtil.isNotBlank(loginPage);
    }

    public boolean isCustomizedProcessingUrl() {
        return StrUtil.isNotBlank(loginProcessingUrl);
    }

    public boolean isCustomizedFailureForwardUrl() {
        return StrUtil.isNotBlank(failureForwardUrl);
    }

    public boolean isCustomizedSuccessForwardUrl() {
        return StrUtil.isNotBlank(successForwardUrl);
    }

    public boolean isCustomizedLogoutUrl() {
        return StrUtil.isNotBlank(logoutUrl);
    }

    /**
     * This follows the same blank rule as the URL checks, but unlike them it starts from a default
     * value rather than null.
     */
    public boolean isCustomizedRememberMeParameter() {
        return StrUtil.isNotBlank(rememberMeParameter);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the inherited hash, so two instances with equal own fields but different
        // inherited settings usually hash differently. For example, result becomes 31 ×
        // super.hashCode() + Objects.hash(...), using int arithmetic that wraps on overflow.
        int result = super.hashCode();
        // The fields listed here must stay the same as those compared in equals. If they differ,
        // equal objects could hash differently and break hash-based collections.
        result = prime * result + Objects.hash(csrf, disableUISecurity, failureForwardUrl, failureRedirect, firewall,
            loginPage, loginProcessingUrl, logoutUrl, passwordParameter, permitAllUrls, permitFully, permits,
            rememberMeCookieName, rememberMeParameter, securedUIPrefix, securedUISuffix, session, successForwardUrl,
            successRedirect, usernameParameter);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Inherited fields are compared before any own field, so a difference in the superclass
        // settings ends the check early.
        if (!super.equals(obj)) {
            return false;
        }

        // An exact class match is required rather than instanceof. This keeps equals symmetric,
        // because a subclass instance is never equal to a plain SecurityWebAccessInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }

        SecurityWebAccessInfo other = (SecurityWebAccessInfo) obj;

        // Booleans are compared with ==, and references with Objects.equals, which counts two
        // nulls as equal. The nested csrf, session and firewall objects and the permits list are
        // compared through their own equals methods.
        return Objects.equals(csrf, other.csrf) && disableUISecurity == other.disableUISecurity
            && Objects.equals(failureForwardUrl, other.failureForwardUrl) && failureRedirect == other.failureRedirect
            && Objects.equals(firewall, other.firewall) && Objects.equals(loginPage, other.loginPage)
            && Objects.equals(loginProcessingUrl, other.loginProcessingUrl) && Objects.equals(logoutUrl, other.logoutUrl)
            && Objects.equals(passwordParameter, other.passwordParameter) && permitAllUrls == other.permitAllUrls
            && permitFully == other.permitFully && Objects.equals(permits, other.permits)
            && Objects.equals(rememberMeCookieName, other.rememberMeCookieName)
            && Objects.equals(rememberMeParameter, other.rememberMeParameter)
            && Objects.equals(securedUIPrefix, other.securedUIPrefix)
            && Objects.equals(securedUISuffix, other.securedUISuffix) && Objects.equals(session, other.session)
            && Objects.equals(successForwardUrl, other.successForwardUrl)
            && successRedirect == other.successRedirect
            && Objects.equals(usernameParameter, other.usernameParameter);
    }

    @Override
    public String toString() {
        // Lists every own field, then adds inherited state through the superclass getters. The
        // nested objects and permits are rendered by their own toString methods. A new field needs
        // adding here, in equals and in hashCode to keep all three consistent.
        return "SecurityWebAccessInfo [permitAllUrls=" + permitAllUrls + ", permitFully=" + permitFully + ", loginPage="
            + loginPage + ", loginProcessingUrl=" + loginProcessingUrl + ", failureForwardUrl=" + failureForwardUrl
            + ", failureRedirect=" + failureRedirect + ", successForwardUrl=" + successForwardUrl + ", successRedirect="
            + successRedirect + ", logoutUrl=" + logoutUrl + ", usernameParameter=" + usernameParameter
            + ", passwordParameter=" + passwordParameter + ", rememberMeCookieName=" + rememberMeCookieName
            + ", rememberMeParameter=" + rememberMeParameter + ", disableUISecurity=" + disableUISecurity
            + ", securedUIPrefix=" + securedUIPrefix + ", securedUISuffix=" + securedUISuffix + ", permits=" + permits
            + ", csrf=" + csrf + ", session=" + session + ", firewall=" + firewall + ", isEnabled()=" + isEnabled()
            + ", isAuthEnabled()=" + isAuthEnabled() + ", isBasicEnabled()=" + isBasicEnabled() + ", isSignEnabled()="
            + isSignEnabled() + ", isClientEnabled()=" + isClientEnabled() + ", getIgnoredUrls()=" + getIgnoredUrls()
            + ", getAuth()=" + getAuth() + ", getBasic()=" + getBasic() + ", getSign()=" + getSign() + ", getClient()="
            + getClient() + ", getQueryClientDetailsSql()=" + getQueryClientDetailsSql() + "]";
    }

}
