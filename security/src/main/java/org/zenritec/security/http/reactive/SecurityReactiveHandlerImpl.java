/*
 * Creates the WebFlux filters for each security check: token, auth, basic, sign and client. Each
 * factory method builds a new filter from the same registry and HTTP settings, which are held in
 * two final fields set once in the constructor. As a result, every filter this handler returns
 * shares one configuration.
 */
package org.zenritec.security.http.reactive;

import java.util.List;

import org.springframework.web.server.WebFilter;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.ClientSecure;
import org.zenritec.security.http.SignSecure;
import org.zenritec.security.http.reactive.interceptor.AuthInterceptor;
import org.zenritec.security.http.reactive.interceptor.BasicInterceptor;
import org.zenritec.security.http.reactive.interceptor.ClientInterceptor;
import org.zenritec.security.http.reactive.interceptor.SignInterceptor;
import org.zenritec.security.http.reactive.interceptor.TokenInterceptor;
import org.zenritec.security.registry.SecurityRegistry;

/**
 * The type Security reactive handler impl.
 *
 *
 */
public class SecurityReactiveHandlerImpl implements SecurityReactiveHandler {

    /**
     * The same registry instance goes to every filter created here, so any change made to it is
     * seen by all of them.
     */
    private final SecurityRegistry securityRegistry;

    /**
     * The HTTP security settings, passed unchanged to each filter alongside the registry.
     */
    private final SecurityHttpInfo securityHttpInfo;

    /**
     * Instantiates a new Security reactive handler impl.
     *
     * @param securityRegistry the security registry
     * @param securityHttpInfo the security http info
     */
    public SecurityReactiveHandlerImpl(SecurityRegistry securityRegistry, SecurityHttpInfo securityHttpInfo) {
        this.securityRegistry = securityRegistry;
        this.securityHttpInfo = securityHttpInfo;
    }


    @Override
    public WebFilter tokenInterceptor() {
        // Each call returns a new instance, so two registrations give two independent filters.
        return new TokenInterceptor(securityRegistry, securityHttpInfo);
    }


    @Override
    public WebFilter authInterceptor(List<AuthSecure> authSecures) {
        // Built from the shared registry and settings in the same way as the token filter.
        return new AuthInterceptor(securityRegistry, securityHttpInfo);
    }

    @Override
    public WebFilter basicInterceptor(List<BasicSecure> basicSecures) {
        // A new basic filter per call, built from the same two shared fields.
        return new BasicInterceptor(securityRegistry, securityHttpInfo);
    }

    @Override
    public WebFilter signInterceptor(List<SignSecure> signSecures) {
        // A new sign filter per call, built from the same shared configuration.
        return new SignInterceptor(securityRegistry, securityHttpInfo);
    }

    @Override
    public WebFilter clientInterceptor(List<ClientSecure> clientSecures) {
        // A new client filter per call, built from the same two shared fields.
        return new ClientInterceptor(securityRegistry, securityHttpInfo);
    }
}
