package org.zenritec.security.jwt.config;

import org.zenritec.security.constants.SecurityConstants;

/**
 * JWT 设置，应用从 spring.security.token.jwt 绑定.
 */
public class SecurityJwtInfo {

    /**
     * With state on, only a token that the issuer stored is accepted.
     */
    private boolean state = false;

    private String signKey = SecurityConstants.JWT_DEFAULT_SECRET_KEY;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
