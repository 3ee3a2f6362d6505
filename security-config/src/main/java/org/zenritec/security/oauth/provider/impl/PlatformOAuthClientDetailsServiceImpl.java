package org.zenritec.security.oauth.provider.impl;

import javax.sql.DataSource;

import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;

/**
 * Reads clients from the database through the queries set on it.
 */
public class PlatformOAuthClientDetailsServiceImpl extends JdbcClientDetailsService
    implements PlatformOAuthClientDetailsService {

    public PlatformOAuthClientDetailsServiceImpl(final DataSource dataSource) {
        super(dataSource);
    }

}
