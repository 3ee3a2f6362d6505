/*
 * Looks up a client's details in a database through JdbcTemplate. It runs a configured SQL query
 * with the client id as its only argument and maps the single result row onto a bean class chosen
 * at construction, which is DefaultSecurityClientDetails unless another is given.
 */
package org.zenritec.security;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class SecurityClientDetailsServiceImpl
    implements
    SecurityClientDetailsService {

    private final JdbcTemplate jdbcTemplate;

    private final String queryClientDetailsSql;

    /**
     * BeanPropertyRowMapper must be able to build this class, so it needs a public no-arg
     * constructor and setters whose names match the result columns.
     */
    private Class<? extends SecurityClientDetails> clientDetailsType;

    public SecurityClientDetailsServiceImpl(final JdbcTemplate jdbcTemplate, final String queryClientDetailsSql) {
        this(jdbcTemplate, queryClientDetailsSql, DefaultSecurityClientDetails.class);
    }

    public SecurityClientDetailsServiceImpl(final JdbcTemplate jdbcTemplate, final String queryClientDetailsSql,
                                            final Class<? extends SecurityClientDetails> clientDetailsType) {
        this.jdbcTemplate = jdbcTemplate;
        this.queryClientDetailsSql = queryClientDetailsSql;
        this.clientDetailsType = clientDetailsType;
    }

    @Override
    public SecurityClientDetails loadClientByClientId(final String clientId) {
        // No matching row yields null. Any other error, such as more than one row, an unreachable
        // database or malformed SQL, is thrown.
        try {
            // The query's single placeholder receives clientId. Columns map to properties with
            // underscores removed and case ignored, so a client_secret column fills clientSecret.
            return this.jdbcTemplate.queryForObject(this.queryClientDetailsSql,
                                                    new String[] { clientId },
                                                    new BeanPropertyRowMapper<>(this.clientDetailsType));
        } catch (final EmptyResultDataAccessException ex) {
            return null;
        }
    }
}
