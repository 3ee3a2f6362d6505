/*
 * Holds the OAuth switches for the platform: whether OAuth is on, which token store backs it, and
 * nested settings for the authorization server and resource server sides. Value semantics come
 * from equals and hashCode over all four fields.
 */
package org.zenritec.security.oauth.config;

import java.util.Objects;

public class SecurityOAuthConfigInfo {

    /**
     * Defaults leave OAuth off and select JWT storage until a setter changes them.
     */
    private boolean enabled = false;

    private SecurityOAuthTokenStoreType storeType = SecurityOAuthTokenStoreType.JWT;

    /**
     * Final with no setter, so callers change nested settings by mutating the returned object
     * rather than replacing it.
     */
    private final SecurityOAuthAuthorizationServerInfo authorizationServer = new SecurityOAuthAuthorizationServerInfo();

    private final SecurityOAuthResourceServerInfo resourceServer = new SecurityOAuthResourceServerInfo();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SecurityOAuthTokenStoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(SecurityOAuthTokenStoreType storeType) {
        this.storeType = storeType;
    }

    public SecurityOAuthAuthorizationServerInfo getAuthorizationServer() {
        return authorizationServer;
    }

    public SecurityOAuthResourceServerInfo getResourceServer() {
        return resourceServer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(authorizationServer, enabled, resourceServer, storeType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SecurityOAuthConfigInfo other = (SecurityOAuthConfigInfo) obj;
        // Nested objects compare through their own equals; storeType is an enum, so identity
        // comparison is exact. The same four fields are hashed above, which keeps the hash codes
        // of equal objects equal.
        return Objects.equals(authorizationServer, other.authorizationServer) && enabled == other.enabled
                && Objects.equals(resourceServer, other.resourceServer) && storeType == other.storeType;
    }

    @Override
    public String toString() {
        return "SecurityOAuthConfigInfo [enabled=" + enabled + ", storeType=" + storeType + ", authorizationServer="
                + authorizationServer + ", resourceServer=" + resourceServer + "]";
    }

}
