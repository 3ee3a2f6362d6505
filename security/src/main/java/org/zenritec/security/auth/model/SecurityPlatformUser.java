/*
 * Serializable holder for the user carried in a token: SecurityAuthOperations.getUser fills every
 * field from JWT claims, and SecurityAuthFun reads it for its sign-in and role checks.
 */
package org.zenritec.security.auth.model;

import java.io.Serializable;

import org.zenritec.sdk.toolkit.support.Kv;

/**
 * 令牌中的平台用户.
 */
public class SecurityPlatformUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only numeric field; it is null when the token's id claim is blank.
     */
    private Long userId;

    private String account;

    private String username;

    private String nickName;

    private String deptId;

    private String postId;

    /**
     * Comma-separated role names; hasAnyRole splits on commas and trims each part, so "admin, ops"
     * matches both "admin" and "ops", while a blank value matches no role.
     */
    private String roleName;

    private String tenantId;

    private String oauthId;

    private String clientId;

    /**
     * getUser always sets a Kv here, empty when the token has no map detail claim; an instance
     * built any other way holds null until setDetail runs.
     */
    private Kv detail;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getOauthId() {
        return oauthId;
    }

    public void setOauthId(String oauthId) {
        this.oauthId = oauthId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Kv getDetail() {
        return detail;
    }

    public void setDetail(Kv detail) {
        this.detail = detail;
    }
}
