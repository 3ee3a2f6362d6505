/*
 * Turns on web security through the inherited configurer and exposes the servlet sign-in handler
 * that SigninController injects. The handler is assembled from inherited building blocks: failure
 * and success handlers, an authentication manager over the available provider and event-publisher
 * beans, remember-me services and a session strategy.
 */
package org.zenritec.security.example;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationEventPublisher;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;
import org.zenritec.security.config.SecurityWebConfigurer;

/**
 * Protects the app from its spring.security settings, and builds the sign-in handler of the
 * sign-in controller.
 */
@Configuration
@EnableWebSecurity
public class ExampleSecurityConfigurer extends SecurityWebConfigurer {

    /**
     * ObjectProvider parameters let this bean be created whether zero or several provider or
     * publisher beans exist. In this app the DAO provider from ExampleApplication is one of them.
     */
    @Bean
    public ServletAuthenticationHandler servletAuthenticationHandler(
        ObjectProvider<AuthenticationProvider> authenticationProviders,
        ObjectProvider<AuthenticationEventPublisher> authenticationEventPublishers,
        UserDetailsService userDetailsService, ApplicationEventPublisher eventPublisher) throws Exception {
        return authenticationHandler(authenticationFailureHandler(), authenticationSuccessHandler(),
            authenticationManager(authenticationProviders, authenticationEventPublishers), userDetailsService,
            rememberMeServices(userDetailsService), sessionAuthenticationStrategy(), eventPublisher,
            authenticationDetailsSource());
    }
}
