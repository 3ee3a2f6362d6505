/*
 * Serializable view of a registered client: the id and secret compared during credential checks,
 * plus token validity settings.
 */
package org.zenritec.security;

import java.io.Serializable;

public interface SecurityClientDetails
    extends
    Serializable {

    /**
     * 获取客户端的ID
     */
    public String getClientId();

    /**
     * 获取客户端的密钥
     */
    public String getClientSecret();

    public Integer getAccessTokenValidity();

    public Integer getRefreshTokenValidity();

}
