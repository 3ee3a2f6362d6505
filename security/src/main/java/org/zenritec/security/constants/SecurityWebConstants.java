package org.zenritec.security.constants;

/**
 * 安全 Web 常量接口
 */
public interface SecurityWebConstants {

    /**
     * 未认证结果
     */
    String UNAUTHENTICATED_RESULT = "_UNAUTHENTICATED_SUCCESS_";

    /**
     * 默认登录页面
     */
    String DEFAULT_LOGIN_PAGE = "/login";

    /**
     * 默认登录处理 URL
     */
    String DEFAULT_LOGIN_PROCESSING_URL = "/login";

    /**
     * csrf 属性名称
     */
    String CSRF_ATTRIBUTE_NAME = "_csrf";
}
