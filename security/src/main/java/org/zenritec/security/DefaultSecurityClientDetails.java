/*
 * Carries one client's id, secret and access- and refresh-token validity; the getters satisfy
 * SecurityClientDetails and the public setters let a row mapper fill each property by name.
 */
package org.zenritec.security;

/**
 * 客户端详情的默认实现，BeanPropertyRowMapper 按列名填充.
 */
public class DefaultSecurityClientDetails implements SecurityClientDetails {

    private static final long serialVersionUID = 1L;

    private String clientId;

    private String clientSecret;

    /**
     * Boxed Integer, so an unset or null column leaves it null rather than 0; callers of the
     * getter must be ready for null, and the same holds for refreshTokenValidity.
     */
    private Integer accessTokenValidity;

    private Integer refreshTokenValidity;

    @Override
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public Integer getAccessTokenValidity() {
        return accessTokenValidity;
    }

    public void setAccessTokenValidity(Integer accessTokenValidity) {
        this.accessTokenValidity = accessTokenValidity;
    }

    @Override
    public Integer getRefreshTokenValidity() {
        return refreshTokenValidity;
    }

    public void setRefreshTokenValidity(Integer refreshTokenValidity) {
        this.refreshTokenValidity = refreshTokenValidity;
    }
}
