/*
 * Contract for a login controller. Its constants hold the default URLs and the model keys for
 * messages, and each implementation supplies the config, sign-in template, post-login URL,
 * sign-out handling and error message. Only the sign-in page URL has a default.
 */
package org.zenritec.security.auth.authentication;

import org.springframework.ui.ModelMap;
import org.zenritec.security.config.SecurityConfigInfo;

/**
 * 认证Action基础接口
 *
 */
public interface AuthenticationAction {

    //全局错误消息
    public static final String GLOBAL_ERROR_MESSAGE = "errorMsg";
    //全局成功消息
    public static final String GLOBAL_SUCCESS_MESSAGE = "successMsg";
    //默认登陆页URL
    public static final String DEFAULT_SIGNIN_PAGE_URL = "/signin";
    //默认登陆URL
    public static final String DEFAULT_LOGON_URL = "/logon";
    //默认登出URL
    public static final String DEFAULT_SIGNOUT_URL = "/signout";

    /**
     * 得到SecurityConfigInfo
     *
     * @return
     */
    SecurityConfigInfo getSecurityConfigInfo();

    /**
     * 得到登入页URL
     *
     * @return
     */
    default String getSigninPageUrl() {
        // Override this to move the sign-in page; the logon and signout constants have no default
        // accessor here.
        return DEFAULT_SIGNIN_PAGE_URL;
    }

    /**
     * 得到登入页模板
     *
     * @return
     */
    String getSigninTemplate();

    /**
     * 登陆成功地址，这个字段实现各自定义
     *
     * @return
     */
    String obtainLoginSuccessForwardUrl();

    /**
     * 登出
     *
     * @param modelMap
     * @return
     */
    Object signout(ModelMap modelMap);

    /**
     * 认证错误消息
     *
     * @return
     */
    String getAuthenticationErrorMessage();
}
