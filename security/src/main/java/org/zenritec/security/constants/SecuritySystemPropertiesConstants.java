package org.zenritec.security.constants;

/**
 * @ClassName SecuritySystemPropertiesConstants
 * @Description: 安全系统属性接口
 */
public interface SecuritySystemPropertiesConstants {

    ///////////////////////////////////////////////////////////
    // Http security properties
    ///////////////////////////////////////////////////////////

    /**
     * Http 安全 - 前缀
     */
    String SPRING_SECURITY_HTTP_PREFIX = "spring.security.http";

    /**
     * Http 安全 - Enable
     */
    String SPRING_SECURITY_HTTP_ENABLED = SPRING_SECURITY_HTTP_PREFIX + ".enabled";

    /**
     * Http 权限安全 - Enable
     */
    String SPRING_SECURITY_HTTP_AUTH_ENABLED = SPRING_SECURITY_HTTP_PREFIX + ".auth-enabled";

    /**
     * Http Basic 安全 - Enable
     */
    String SPRING_SECURITY_HTTP_BASIC_ENABLED = SPRING_SECURITY_HTTP_PREFIX + ".basic-enabled";

    /**
     * Http Client 安全 - Enable
     */
    String SPRING_SECURITY_HTTP_CLIENT_ENABLED = SPRING_SECURITY_HTTP_PREFIX + ".client-enabled";

    /**
     * Http 签名安全 - Enable
     */
    String SPRING_SECURITY_HTTP_SIGN_ENABLED = SPRING_SECURITY_HTTP_PREFIX + ".sign-enabled";

    ///////////////////////////////////////////////////////////
    // Token - JWT
    ///////////////////////////////////////////////////////////

    /**
     * JWT Token 安全 - 前缀
     */
    String SPRING_SECURITY_TOKEN_JWT_PREFIX = "spring.security.token.jwt";

    /**
     * JWT Token 安全 - Enable
     */
    String SPRING_SECURITY_TOKEN_JWT_ENABLED = SPRING_SECURITY_TOKEN_JWT_PREFIX + ".enabled";
}
