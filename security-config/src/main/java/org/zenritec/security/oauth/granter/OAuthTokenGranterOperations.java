package org.zenritec.security.oauth.granter;

import org.springframework.security.oauth2.provider.TokenGranter;

/**
 * Supplies the token granter that replaces the default grant handling of the authorization server.
 */
public interface OAuthTokenGranterOperations {

    TokenGranter getTokenGranter();

}
