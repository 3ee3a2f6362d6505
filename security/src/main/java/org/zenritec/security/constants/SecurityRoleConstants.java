/*
 * Defines role names and Spring Security expression strings built from them by string
 * concatenation.
 */
package org.zenritec.security.constants;

/**
 * @ClassName SecurityRoleConstants
 * @Description: 安全角色接口
 */
public interface SecurityRoleConstants {

    /**
     * 管理员
     */
    String ADMINISTRATOR = "administrator";
    /**
     * Each expression is a compile-time constant, so it can be used where a constant string is
     * required.
     */
    String HAS_ROLE_ADMINISTRATOR = "hasRole('" + ADMINISTRATOR + "')";

    /**
     * 管理员
     */
    String ADMIN = "admin";
    /**
     * This expression admits either admin role. With the constants inlined it reads
     * hasAnyRole('administrator', 'admin').
     */
    String HAS_ROLE_ADMIN = "hasAnyRole('" + ADMINISTRATOR + "', '" + ADMIN + "')";

    /**
     * 用户
     */
    String USER = "user";
    String HAS_ROLE_USER = "hasRole('" + USER + "')";

    /**
     * 测试
     */
    String TEST = "test";
    String HAS_ROLE_TEST = "hasRole('" + TEST + "')";

    /**
     * 允许所有请求
     */
    String PERMIT_ALL = "permitAll()";

    /**
     * 拒绝所有请求
     */
    String DENY_ALL = "denyAll()";

    /**
     * 允许权限内部所有权限
     */
    String PERMISSION_ALL = "permissionAll()";
}
