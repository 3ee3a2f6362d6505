package org.zenritec.security.oauth.provider;

import org.springframework.security.oauth2.provider.ClientDetailsService;

/**
 * The client details source of the platform authorization server.
 */
public interface PlatformOAuthClientDetailsService extends ClientDetailsService {

}
