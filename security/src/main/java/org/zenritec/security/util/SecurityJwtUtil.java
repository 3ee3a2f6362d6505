package org.zenritec.security.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.springframework.cache.Cache;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.commons.util.Func;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.SecurityClientDetails;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.auth.model.SecurityToken;
import org.zenritec.security.constants.SecurityConstants;
import org.zenritec.security.exception.SecurityAuthException;

/**
 * JWT 的签发、解析，以及有状态模式下已签发令牌的存取.
 */
public abstract class SecurityJwtUtil extends SecurityAuthUtil {

    /**
     * The cache of the cache manager that holds the tokens issued in state mode.
     */
    public static final String ACCESS_TOKEN_CACHE = "platform:access-token";

    private static final String BEARER_PREFIX = "bearer ";

    /**
     * The claims of a token signed with the sign key, or null for a bad signature, an expired token
     * or a malformed one.
     */
    public static Claims parseJWT(final String jsonWebToken) {
        try {
            return Jwts.parserBuilder().setSigningKey(getSignKey()).build().parseClaimsJws(jsonWebToken).getBody();
        } catch (final JwtException | IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * The part after a "bearer " prefix of any case, the value itself without one, null when blank.
     */
    public static String getToken(final String auth) {
        if (StrUtil.isBlank(auth)) {
            return null;
        }
        return auth.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length())
            ? auth.substring(BEARER_PREFIX.length()) : auth;
    }

    /**
     * The token stored for the user if it is one of theirs, else null.
     */
    public static String getAccessToken(final String tenantId, final String userId, final String token) {
        return getAccessTokenCache().get(getAccessTokenKey(tenantId, userId, token), String.class);
    }

    /**
     * Stores an issued token, for state mode. Each token gets its own entry, so a user may hold several.
     */
    public static void addAccessToken(final String tenantId, final String userId, final String token) {
        getAccessTokenCache().put(getAccessTokenKey(tenantId, userId, token), token);
    }

    /**
     * Issues a token for the client {clientId, clientSecret} of a Basic header: the client must be
     * known with that secret; the validity is the client's access one, or its refresh one for a
     * refresh token. In state mode the token is stored under the user's tenant_id and user_id.
     */
    static SecurityToken createJWT(final String[] client, final Map<String, Object> user, final String audience,
                                   final String issuer, final String tokenType) {
        final SecurityClientDetails clientDetails = SpringContextHolder.getBean(SecurityClientDetailsService.class)
            .loadClientByClientId(client[0]);
        // The same rule as AbstractSecurityOperations.validateClient.
        if (null == clientDetails || !StrUtil.equalsCharSeq(client[0], clientDetails.getClientId())
            || !StrUtil.equalsCharSeq(client[1], clientDetails.getClientSecret())) {
            throw new SecurityAuthException("Invalid client: " + client[0]);
        }
        final Integer validity = SecurityConstants.REFRESH_TOKEN_KEY.equals(tokenType)
            ? clientDetails.getRefreshTokenValidity() : clientDetails.getAccessTokenValidity();
        final SecurityToken token = signJWT(user, client[0], audience, issuer, null == validity ? 0 : validity);
        if (getSecurityJwtInfo().isState()) {
            addAccessToken(Func.toStr(user.get(TENANT_ID)), Func.toStr(user.get(USER_ID)), token.getToken());
        }
        return token;
    }

    /**
     * Signs the claims with HS256 and the sign key, adding client_id, audience, issuer, issued-at and,
     * when the validity (seconds) is positive, the expiry.
     */
    static SecurityToken signJWT(final Map<String, Object> claims, final String clientId, final String audience,
                                 final String issuer, final int validity) {
        final long now = System.currentTimeMillis();
        final JwtBuilder builder = Jwts.builder()
            .addClaims(claims)
            .claim(CLIENT_ID, clientId)
            .setAudience(audience)
            .setIssuer(issuer)
            .setIssuedAt(new Date(now))
            .signWith(getSignKey(), SignatureAlgorithm.HS256);
        if (validity > 0) {
            builder.setExpiration(new Date(now + validity * 1000L));
        }
        return new SecurityToken(builder.compact(), validity);
    }

    /**
     * Reads an "Authorization: Basic …" (or "Basic%20…") value into {clientId, clientSecret}.
     */
    static String[] decodeBasicHeader(final String header) {
        if (null == header) {
            throw new SecurityAuthException("No client information in the request header");
        }
        final String value = header.replace(SecurityConstants.BASIC_HEADER_PREFIX_EXT,
                                             SecurityConstants.BASIC_HEADER_PREFIX);
        if (!value.startsWith(SecurityConstants.BASIC_HEADER_PREFIX)) {
            throw new SecurityAuthException("No client information in the request header");
        }
        final String decoded;
        try {
            final String base64 = value.substring(SecurityConstants.BASIC_HEADER_PREFIX.length());
            decoded = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (final IllegalArgumentException ex) {
            throw new SecurityAuthException("Failed to decode the basic authentication token");
        }
        final int delim = decoded.indexOf(':');
        if (delim < 0) {
            throw new SecurityAuthException("Invalid basic authentication token");
        }
        return new String[] { decoded.substring(0, delim), decoded.substring(delim + 1) };
    }

    private static Key getSignKey() {
        return Keys.hmacShaKeyFor(getSecurityJwtInfo().getSignKey().getBytes(StandardCharsets.UTF_8));
    }

    private static Cache getAccessTokenCache() {
        return SecurityCacheUtil.getCacheManager().getCache(ACCESS_TOKEN_CACHE);
    }

    private static String getAccessTokenKey(final String tenantId, final String userId, final String token) {
        return (SecurityCacheUtil.TENANT_MODE ? tenantId + ":" : "") + userId + ":" + token;
    }
}
