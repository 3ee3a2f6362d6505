/*
 * Resolves the signed-in user for servlet requests from a JWT. getClaims reads the token from the
 * HEADER request header, or from the request parameter of that name when the header is blank, and
 * parses it with the inherited parseJWT. When the JWT info's state flag is set, the claims are
 * kept only if the token equals the stored access token for its tenant and user. getUser caches
 * the resolved user as a request attribute, so it is parsed once per request.
 */
package org.zenritec.security.http.servlet;

import io.jsonwebtoken.Claims;

import javax.servlet.http.HttpServletRequest;

import org.zenritec.commons.util.Func;
import org.zenritec.commons.util.ObjectUtil;
import org.zenritec.commons.util.Strings;
import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.security.AbstractSecurityAuthOperations;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

/**
 * 当前已登录的用户身份session获取.
 *
 *
 */
public class SecurityAuthServletTemplate extends AbstractSecurityAuthOperations<HttpServletRequest> {

    public SecurityAuthServletTemplate(SecurityJwtInfo securityJwtInfo) {
        super(securityJwtInfo);
    }


    @Override
    public SecurityPlatformUser getUser() {
        HttpServletRequest request = ServletRequests.getCurrentHttpRequest();
        // Null when no request is bound to the current thread.
        if (request == null) {
            return null;
        }
        Object platformUser = request.getAttribute(PLATFORM_USER_REQUEST_ATTR);
        if (platformUser == null) {
            platformUser = this.getUser(request);
            // Only a non-null user is stored, so a request without a valid token repeats the parse
            // on each call.
            if (platformUser != null) {
                request.setAttribute(PLATFORM_USER_REQUEST_ATTR, platformUser);
            }
        }
        return (SecurityPlatformUser) platformUser;
    }

    @Override
    public Claims getClaims(HttpServletRequest request) {
        String auth = getHeader(request);
        String token;
        Claims claims = null;
        if (Strings.isNotBlank(auth)) {
            token = SecurityJwtUtil.getToken(auth);
        } else {
            // Servlet getParameter reads the query string and also posted form fields, so the
            // token may arrive either way.
            String parameter = request.getParameter(HEADER);
            token = SecurityJwtUtil.getToken(parameter);
        }
        if (Strings.isNotBlank(token)) {
            claims = this.parseJWT(token);
        }
        // A token that differs, ignoring case, from the access token derived for its tenant and
        // user is refused with null despite parsing.
        if (ObjectUtil.notEmptyObject(claims) && getSecurityJwtInfo().isState()) {
            String tenantId = Func.toStr(claims.get(TENANT_ID));
            String userId = Func.toStr(claims.get(USER_ID));
            String accessToken = SecurityJwtUtil.getAccessToken(tenantId, userId, token);
            if (!token.equalsIgnoreCase(accessToken)) {
                return null;
            }
        }
        return claims;
    }

    @Override
    public String getHeader(HttpServletRequest request) {
        return request.getHeader(HEADER);
    }

    @Override
    public HttpServletRequest getRequest() {
        return ServletRequests.getCurrentHttpRequest();
    }
}
