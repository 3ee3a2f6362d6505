package org.zenritec.security.http.reactive;

import java.util.List;

import org.springframework.web.server.WebFilter;
import org.zenritec.security.http.ClientSecure;
import org.zenritec.security.http.SecurityHandler;

/**
 * The interface Security reactive handler.
 *
 *
 */
public interface SecurityReactiveHandler extends SecurityHandler<WebFilter> {

    /**
     * Client interceptor web filter.
     *
     * @param clientSecures the client secures
     * @return the web filter
     */
    WebFilter clientInterceptor(List<ClientSecure> clientSecures);
}
