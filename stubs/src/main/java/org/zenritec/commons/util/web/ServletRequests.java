/*
 * Stand-in for the maker's commons ServletRequests (not served by any registry): the current
 * request and response from Spring's RequestContextHolder, null outside a request.
 */
package org.zenritec.commons.util.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class ServletRequests {

    private ServletRequests() {
    }

    public static HttpServletRequest getRequest() {
        final ServletRequestAttributes attributes = getAttributes();
        return null == attributes ? null : attributes.getRequest();
    }

    public static HttpServletResponse getResponse() {
        final ServletRequestAttributes attributes = getAttributes();
        return null == attributes ? null : attributes.getResponse();
    }

    public static HttpServletRequest getCurrentHttpRequest() {
        return getRequest();
    }

    private static ServletRequestAttributes getAttributes() {
        final RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? (ServletRequestAttributes) attributes : null;
    }
}
