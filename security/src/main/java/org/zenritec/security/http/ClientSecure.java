package org.zenritec.security.http;

/**
 * A path pattern that only tokens of the given client may call.
 */
public class ClientSecure {

    private String pattern;

    private String clientId;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
