package org.zenritec.security.http;

/**
 * A path pattern whose requests must be signed; crypto is sha1 or md5.
 */
public class SignSecure {

    private String pattern;

    private String crypto;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getCrypto() {
        return crypto;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }
}
