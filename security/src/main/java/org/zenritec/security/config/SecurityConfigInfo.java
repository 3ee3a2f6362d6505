/*
 * Top-level security settings: a nested web-access group plus the remember-me switch, off by
 * default, and the key that goes with it.
 */
package org.zenritec.security.config;

import org.zenritec.security.constants.SecurityConstants;

/**
 * 安全设置：Web 访问设置和记住我.
 */
public class SecurityConfigInfo {

    /**
     * Final and without a setter, so it is never null and binding writes into this one instance
     * instead of replacing it.
     */
    private final SecurityWebAccessInfo web = new SecurityWebAccessInfo();

    private boolean rememberMe = false;

    private String rememberMeKey = SecurityConstants.DEFAULT_REMEMBER_ME_KEY;

    public SecurityWebAccessInfo getWeb() {
        return web;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getRememberMeKey() {
        return rememberMeKey;
    }

    public void setRememberMeKey(String rememberMeKey) {
        this.rememberMeKey = rememberMeKey;
    }
}
