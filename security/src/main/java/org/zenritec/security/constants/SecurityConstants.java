package org.zenritec.security.constants;

import java.util.regex.Pattern;

/**
 * @ClassName SecurityConstants
 * @Description: 安全常量接口
 */
public interface SecurityConstants {

    /**
     * Spring's DelegatingPasswordEncoder id for plain-text passwords, for example "{noop}secret".
     */
    String NOOP_PASSWORD_PREFIX = "{noop}";

    /**
     * Uses the same "{id}" form as the noop prefix, so encoded values such as "{zodiac}abc" also
     * match DEFAULT_PASSWORD_ALGORITHM_PATTERN.
     */
    String ENCRYPTION_PASSWORD_PREFIX = "{zodiac}";

    /**
     * The value must start with "{", hold at least one character before "}", then anything.
     * "{noop}pw" matches, while "{}pw" and "x{noop}pw" do not.
     */
    Pattern DEFAULT_PASSWORD_ALGORITHM_PATTERN = Pattern.compile("^\\{.+}.*$");

    /**
     * 记住我 Cookie 默认的 Key 值
     */
    String DEFAULT_REMEMBER_ME_COOKIE = "remember-me";

    /**
     * 记住我默认密钥
     */
    String DEFAULT_REMEMBER_ME_KEY = "INTERNAL_SECRET_KEY";

    /**
     * 授权模式 Key 值
     */
    String GRANT_TYPE_KEY = "grant_type";

    /**
     * 刷新令牌 Key 值
     */
    String REFRESH_TOKEN_KEY = "refresh_token";

    /**
     * 用户名 Key 值
     */
    String USERNAME_KEY = "username";

    /**
     * 密码 Key 值
     */
    String PASSWORD_KEY = "password";

    /**
     * Tenant 头部 Key 值
     */
    String TENANT_HEADER_KEY = "Tenant-Id";

    /**
     * 租户编号 Key 值
     */
    String TENANT_PARAM_KEY = "tenant_id";

    /**
     * 授权模式 Key 值
     */
    String GRANT_TYPE_PARAM_KEY = "grant_type";

    /**
     * 刷新令牌 Key 值
     */
    String REFRESH_TOKEN_PARAM_KEY = "refresh_token";

    /**
     * 用户名 Key 值
     */
    String USERNAME_PARAM_KEY = "username";

    /**
     * 密码 Key 值
     */
    String PASSWORD_PARAM_KEY = "password";

    /**
     * HTTP 原生方式登陆时，请求参数中的用户名 Key 值
     */
    String DEFAULT_USERNAME_PARAMETER = "username";

    /**
     * HTTP 原生方式登陆时，请求参数中的密码 Key 值
     */
    String DEFAULT_PASSWORD_PARAMETER = "password";

    /**
     * HTTP 原生方式登陆时，请求参数中的是否记住我标识 Key 值
     */
    String DEFAULT_REMEMBER_ME_PARAMETER = "remember";

    /**
     * 默认的 Spring Security 消息资源 Bean 名称
     */
    String SPRING_SECURITY_MESSAGE_SOURCE_BEAN_NAME = "springSecurityMessageSource";

    /**
     * JWT 默认密钥
     */
    String JWT_DEFAULT_SECRET_KEY = "jwtisacleanandlayeredarchitectureofmicroserviceforcommercialproject";

    /**
     * JWT 密钥长度
     */
    int JWT_SECRET_KEY_LENGTH = 32;

    /**
     * 基础认证头部值 - realmName
     */
    String BASIC_REALM_HEADER_VALUE = "basic realm=\"no auth\"";

    /**
     * 基础 HTTP 头部
     */
    String BASIC_HEADER_KEY = "Authorization";

    /**
     * 基础 HTTP 值头部
     */
    String BASIC_HEADER_PREFIX = "Basic ";

    /**
     * 基础 HTTP 值头部（扩展 - 空格经 URL 编码）
     */
    String BASIC_HEADER_PREFIX_EXT = "Basic%20";

    /**
     * DB 主键
     */
    String DB_PRIMARY_KEY = "id";

    /**
     * DB 主键获取方法
     */
    String DB_PRIMARY_KEY_METHOD = "getId";

    /**
     * 客户端字段
     */
    String CLIENT_FIELDS = "client_id, client_secret, access_token_validity, refresh_token_validity";

    /**
     * 默认的客户端表名
     */
    String DEFAULT_CLIENT_TABLE = "t_platform_client";

    /**
     * 基础 SQL 语句
     */
    String BASE_STATEMENT = String.format("select %s from %s", CLIENT_FIELDS, DEFAULT_CLIENT_TABLE);

    /**
     * 默认查询客户端基础信息的 SQL 语句
     */
    String DEFAULT_SELECT_STATEMENT = String.format("%s where client_id = ?", BASE_STATEMENT);
}
