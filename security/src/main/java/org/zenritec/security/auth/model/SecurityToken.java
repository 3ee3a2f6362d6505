/*
 * Value object pairing an issued token string with its validity, returned by both createJWT forms
 * of SecurityOperations.
 */
package org.zenritec.security.auth.model;

import java.io.Serializable;

/**
 * 签发的令牌及其有效秒数.
 */
public class SecurityToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;

    /**
     * Validity in seconds, 0 when the token does not expire.
     */
    private int expire;

    /**
     * Leaves token null and expire 0, which by the rule on expire reads as a non-expiring token
     * until the setters run.
     */
    public SecurityToken() {
    }

    public SecurityToken(String token, int expire) {
        this.token = token;
        this.expire = expire;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
