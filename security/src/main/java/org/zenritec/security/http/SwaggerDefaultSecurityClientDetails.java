/*
 * Documents inherited client-detail getters for Swagger by overriding each one to return the
 * parent's value unchanged, so the only addition is the API model annotations.
 */
package org.zenritec.security.http;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import org.zenritec.security.DefaultSecurityClientDetails;

@ApiModel(description = "客户端详情")
public class SwaggerDefaultSecurityClientDetails  extends DefaultSecurityClientDetails {

    /**
     * Fixed so serialized instances stay compatible with this class.
     */
    private static final long serialVersionUID = -6799477597472407058L;

    @ApiModelProperty("客户端id")
    @Override
    public String getClientId() {
        return super.getClientId();
    }

    @ApiModelProperty("客户端密钥")
    @Override
    public String getClientSecret() {
        return super.getClientSecret();
    }

    /**
     * The value is in seconds, and a null from the parent passes through unchanged.
     */
    @ApiModelProperty("令牌过期秒数")
    @Override
    public Integer getAccessTokenValidity() {
        return super.getAccessTokenValidity();
    }

    @ApiModelProperty("刷新令牌过期秒数")
    @Override
    public Integer getRefreshTokenValidity() {
        return super.getRefreshTokenValidity();
    }
}
