/*
 * Base class for login actions. It holds the SecurityConfigInfo, runs the init hook when Spring
 * calls afterPropertiesSet, reads the current Authentication through the subclass's
 * AuthenticationHandler, and loads a localized login-failure message.
 */
package org.zenritec.security.auth.authentication;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.core.Authentication;
import org.zenritec.security.config.SecurityConfigInfo;

/**
 * 认证动作基础抽象
 *
 */
public abstract class AbstractAuthenticationAction implements InitializingBean {

    private SecurityConfigInfo securityConfigInfo;

    public AbstractAuthenticationAction(SecurityConfigInfo securityConfigInfo) {
        this.securityConfigInfo = securityConfigInfo;
    }

    /** 实现InitializingBean */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this once after properties are set; init does nothing unless a subclass
        // overrides it.
        init();
    }

    /**
     * 得到SecurityConfigInfo
     *
     * @return
     */
    public final SecurityConfigInfo getSecurityConfigInfo() {
        return securityConfigInfo;
    }

    /**
     * 得到认证
     *
     * @return
     */
    protected Authentication getAuthentication() {
        return getAuthenticationHandler().getAuthentication();
    }

    /** 初始化 */
    protected void init() {
    }

    /**
     * A null locale gives "" without touching any bundle.
     */
    protected String resolveLocaleAuthenticationFailedMessage(Locale locale) {
        if (null == locale) {
            return "";
        }
        // The bundle base name is the runtime subclass's full name, so a subclass
        // com.x.LoginAction with Locale.CHINA looks for com/x/LoginAction_zh_CN.properties first
        // and then the usual fallbacks; a missing bundle or key throws MissingResourceException.
        ResourceBundle messages = ResourceBundle.getBundle(this.getClass().getName(), locale);
        return messages.getString("AbstractAuthenticationAction.loginfaild");
    }

    protected abstract String getHomePath();

    protected abstract AuthenticationHandler getAuthenticationHandler();
}
