/*
 * Bindable HTTP interception settings: a master switch and four per-check switches for the auth,
 * basic, client and sign checks, all true by default. Alongside them sit a set of ignored URLs,
 * one rule list per check, and the SQL text for looking up client details. Equals and hashCode
 * span all eleven fields.
 */
package org.zenritec.security.config;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.security.constants.SecurityConstants;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.ClientSecure;
import org.zenritec.security.http.SignSecure;

/**
 * HTTP 安全设置：各拦截开关、忽略路径和各类安全规则.
 */
public class SecurityHttpInfo {

    /**
     * Master switch; it defaults to true like the four per-check switches below.
     */
    private boolean enabled = true;

    private boolean authEnabled = true;

    private boolean basicEnabled = true;

    private boolean clientEnabled = true;

    private boolean signEnabled = true;

    /**
     * A Set, so a URL configured twice is held only once.
     */
    private Set<String> ignoredUrls = CollUtil.set();

    /**
     * Each AuthSecure pairs a path pattern with a SpEL expression over SecurityAuthFun; this list
     * is empty by default, as are the basic, sign and client lists.
     */
    private List<AuthSecure> auth = CollUtil.list();

    private List<BasicSecure> basic = CollUtil.list();

    private List<SignSecure> sign = CollUtil.list();

    private List<ClientSecure> client = CollUtil.list();

    /**
     * Defaults to SecurityConstants.DEFAULT_SELECT_STATEMENT; the setter stores any text, null
     * included, without checking it.
     */
    private String queryClientDetailsSql = SecurityConstants.DEFAULT_SELECT_STATEMENT;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    public boolean isBasicEnabled() {
        return basicEnabled;
    }

    public void setBasicEnabled(boolean basicEnabled) {
        this.basicEnabled = basicEnabled;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public Set<String> getIgnoredUrls() {
        return ignoredUrls;
    }

    public void setIgnoredUrls(Set<String> ignoredUrls) {
        this.ignoredUrls = ignoredUrls;
    }

    public List<AuthSecure> getAuth() {
        return auth;
    }

    public void setAuth(List<AuthSecure> auth) {
        this.auth = auth;
    }

    public List<BasicSecure> getBasic() {
        return basic;
    }

    public void setBasic(List<BasicSecure> basic) {
        this.basic = basic;
    }

    public List<SignSecure> getSign() {
        return sign;
    }

    public void setSign(List<SignSecure> sign) {
        this.sign = sign;
    }

    public List<ClientSecure> getClient() {
        return client;
    }

    public void setClient(List<ClientSecure> client) {
        this.client = client;
    }

    public String getQueryClientDetailsSql() {
        return queryClientDetailsSql;
    }

    public void setQueryClientDetailsSql(String queryClientDetailsSql) {
        this.queryClientDetailsSql = queryClientDetailsSql;
    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields as equals, so equal settings hash alike.
        return Objects.hash(enabled, authEnabled, basicEnabled, clientEnabled, signEnabled, ignoredUrls, auth, basic, sign, client, queryClientDetailsSql);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check means a subclass instance never equals an instance of this type.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecurityHttpInfo other = (SecurityHttpInfo) obj;
        // Switches compare by value; the URL set compares regardless of order, while the four rule
        // lists compare element by element, in order, using each element's equals.
        return enabled == other.enabled
            && authEnabled == other.authEnabled
            && basicEnabled == other.basicEnabled
            && clientEnabled == other.clientEnabled
            && signEnabled == other.signEnabled
            && Objects.equals(ignoredUrls, other.ignoredUrls)
            && Objects.equals(auth, other.auth)
            && Objects.equals(basic, other.basic)
            && Objects.equals(sign, other.sign)
            && Objects.equals(client, other.client)
            && Objects.equals(queryClientDetailsSql, other.queryClientDetailsSql);
    }
}
