package org.zenritec.security.oauth.support;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.commons.util.Func;
import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.userdetails.PlatformUserDetails;
import org.zenritec.security.util.SecurityJwtUtil;

/**
 * Adds the platform user's fields to the token, ahead of the converter that encodes it as a JWT.
 * Spring writes user_name and client_id itself.
 */
public class ServletPlatformJwtTokenEnhancer implements TokenEnhancer {

    private final JwtAccessTokenConverter jwtAccessTokenConverter;

    private final SecurityJwtInfo securityJwtInfo;

    public ServletPlatformJwtTokenEnhancer(final JwtAccessTokenConverter jwtAccessTokenConverter,
            final SecurityJwtInfo securityJwtInfo) {
        this.jwtAccessTokenConverter = jwtAccessTokenConverter;
        this.securityJwtInfo = securityJwtInfo;
    }

    @Override
    public OAuth2AccessToken enhance(final OAuth2AccessToken accessToken, final OAuth2Authentication authentication) {
        Authentication userAuthentication = authentication.getUserAuthentication();
        // Client-only grants carry no user, so the token is left as it is; state mode stores it under
        // the empty tenant and user ids that the reader looks up for such a token.
        if (null == userAuthentication || !(userAuthentication.getPrincipal() instanceof PlatformUserDetails)) {
            if (securityJwtInfo.isState()) {
                String value = jwtAccessTokenConverter.enhance(accessToken, authentication).getValue();
                SecurityJwtUtil.addAccessToken("", "", value);
            }
            return accessToken;
        }
        PlatformUserDetails user = (PlatformUserDetails) userAuthentication.getPrincipal();
        Map<String, Object> info = new LinkedHashMap<>(accessToken.getAdditionalInformation());
        info.put(SecurityAuthOperations2.USER_ID, user.getUserId());
        info.put(SecurityAuthOperations2.ACCOUNT, user.getAccount());
        info.put(SecurityAuthOperations2.NICK_NAME, user.getNickName());
        info.put(SecurityAuthOperations2.DEPT_ID, user.getDeptId());
        info.put(SecurityAuthOperations2.POST_ID, user.getPostId());
        info.put(SecurityAuthOperations2.ROLE_NAME, user.getRoleName());
        info.put(SecurityAuthOperations2.TENANT_ID, user.getTenantId());
        info.put(SecurityAuthOperations2.OAUTH_ID, user.getOauthId());
        DefaultOAuth2AccessToken token = new DefaultOAuth2AccessToken(accessToken);
        token.setAdditionalInformation(info);
        if (securityJwtInfo.isState()) {
            // The converter leaves its input unchanged and signs the same claims the same way, so
            // this is the JWT that the next enhancer in the chain gives the client.
            String value = jwtAccessTokenConverter.enhance(token, authentication).getValue();
            SecurityJwtUtil.addAccessToken(Func.toStr(user.getTenantId()), Func.toStr(user.getUserId()), value);
        }
        return token;
    }

}
