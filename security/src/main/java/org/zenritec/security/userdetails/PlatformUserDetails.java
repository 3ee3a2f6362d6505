/*
 * Holds a Spring Security user together with the platform identity fields. The constructor hands
 * username, password and authorities to User, which marks the account enabled, unlocked and
 * unexpired. It then stores the eight extra values as given, and they cannot change afterwards.
 */
package org.zenritec.security.userdetails;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * 平台用户详情：Spring 的 User 加上令牌中写入的平台字段.
 */
public class PlatformUserDetails extends User {

    /**
     * A fixed serial version, since User is Serializable. Changing it breaks reading of instances
     * serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private final Long userId;

    private final String tenantId;

    private final String oauthId;

    private final String account;

    private final String nickName;

    private final String deptId;

    private final String postId;

    private final String roleName;

    public PlatformUserDetails(Long userId, String tenantId, String oauthId, String account, String nickName,
        String deptId, String postId, String roleName, String username, String password,
        Collection<? extends GrantedAuthority> authorities) {
        // User rejects a null or empty username, a null password and null authorities. Any of
        // these fails here, before an extra field is set.
        super(username, password, authorities);
        this.userId = userId;
        this.tenantId = tenantId;
        this.oauthId = oauthId;
        this.account = account;
        this.nickName = nickName;
        this.deptId = deptId;
        this.postId = postId;
        this.roleName = roleName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getPostId() {
        return postId;
    }

    public String getRoleName() {
        return roleName;
    }
}
