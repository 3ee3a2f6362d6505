/*
 * Starts the example app and defines its user store and authentication beans. The store holds one
 * in-memory user, whose password is hashed with the platform encoder when the bean is built. A DAO
 * provider checks sign-ins against that store with the same encoder. The spring.security
 * properties are bound onto a SecurityConfigInfo bean, which SigninController receives through its
 * constructor.
 */
package org.zenritec.security.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.support.PlatformPasswordEncoder;

/**
 * Example servlet app: one user, a sign-in page at /signin and a protected home page at /home.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Spring Boot binds the spring.security.* properties onto the returned object after creating
     * it.
     */
    @Bean
    @ConfigurationProperties("spring.security")
    public SecurityConfigInfo securityConfigInfo() {
        return new SecurityConfigInfo();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new PlatformPasswordEncoder();
    }

    /**
     * The store keeps only the encoded hash. Signing in with admin and admin123 works because the
     * provider below checks with this same PasswordEncoder bean.
     */
    @Bean
    public UserDetailsService userDetailsService(PasswordEncoder passwordEncoder) {
        return new InMemoryUserDetailsManager(
            User.withUsername("admin").password(passwordEncoder.encode("admin123")).roles("USER").build());
    }

    /**
     * Both collaborators are injected rather than built here, so the provider compares passwords
     * against the hashes the store was filled with.
     */
    @Bean
    public AuthenticationProvider authenticationProvider(UserDetailsService userDetailsService,
        PasswordEncoder passwordEncoder) {
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
        provider.setUserDetailsService(userDetailsService);
        provider.setPasswordEncoder(passwordEncoder);
        return provider;
    }
}
