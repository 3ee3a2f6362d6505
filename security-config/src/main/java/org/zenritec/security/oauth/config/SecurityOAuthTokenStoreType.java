/*
 * Token store kinds selectable for OAuth; SecurityOAuthConfigInfo defaults to JWT.
 */
package org.zenritec.security.oauth.config;

public enum SecurityOAuthTokenStoreType {
    JDBC, JWK, JWT, MEMORY, REDIS

}
