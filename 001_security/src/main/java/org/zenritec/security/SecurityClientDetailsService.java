package org.zenritec.security;

public interface SecurityClientDetailsService {

    /**
     * Callers must handle a null result, which the JDBC implementation returns on any lookup
     * failure.
     */
    public SecurityClientDetails loadClientByClientId(final String clientId);

}
