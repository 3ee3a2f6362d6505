package org.zenritec.security.http.servlet;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.zenritec.security.http.SecurityHandler;

/**
 * The interface Security servlet handler.
 *
 *
 */
public interface SecurityServletHandler extends SecurityHandler<HandlerInterceptorAdapter> {

    /**
     * Client interceptor handler interceptor adapter.
     *
     * @param clientSecure the client secure
     * @return the handler interceptor adapter
     */
    HandlerInterceptorAdapter clientInterceptor(String clientSecure);
}
