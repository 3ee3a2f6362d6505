package org.zenritec.security;

public interface SecurityClientDetailsService {

    /**
     * Callers must handle a null result, which the JDBC implementation returns for an unknown
     * client.
     */
    public SecurityClientDetails loadClientByClientId(final String clientId);

}
