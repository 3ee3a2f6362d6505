package org.zenritec.security.oauth.provider.endpoint;

/**
 * Authorization endpoint of the reactive authorization server.
 */
public class ReactiveAuthorizationEndpoint {

}
