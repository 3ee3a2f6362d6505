/*
 * Mutable value object describing a permitted-access rule: HTTP methods, ant patterns, roles,
 * authorities and an IP address. Setters return this, so a rule can be built by chaining calls.
 * Equals and hashCode compare the arrays by content, so two rules built separately from the same
 * values are equal. Arrays and lists are stored by reference, not copied.
 */
package org.zenritec.security;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.http.HttpMethod;

public class SecurityWebPermitedMatcher {

    private List<HttpMethod> methods;

    private String[] antPatterns;

    private String[] roles;

    private String[] authorities;

    private String ipAddress;

    /**
     * Leaves every field null; fill them through the chained setters.
     */
    public SecurityWebPermitedMatcher() {
    }

    public SecurityWebPermitedMatcher(final List<HttpMethod> methods, final String[] antPatterns, final String[] roles,
                                      final String[] authorities, final String ipAddress) {
        super();
        this.methods = methods;
        this.antPatterns = antPatterns;
        this.roles = roles;
        this.authorities = authorities;
        this.ipAddress = ipAddress;
    }

    /**
     * Roles, authorities and IP address stay null; with no patterns passed, antPatterns is an
     * empty array, not null.
     */
    public SecurityWebPermitedMatcher(final List<HttpMethod> methods, final String... antPatterns) {
        super();
        this.methods = methods;
        this.antPatterns = antPatterns;
    }

    /**
     * Arrays.asList wraps the single method in a fixed-size list, so adding to getMethods()
     * throws; a null method gives a list holding one null.
     */
    public SecurityWebPermitedMatcher(final HttpMethod method, final String... antPatterns) {
        super();
        this.methods = Arrays.asList(method);
        this.antPatterns = antPatterns;
    }

    public SecurityWebPermitedMatcher setMethods(final List<HttpMethod> method) {
        this.methods = method;
        return this;
    }

    public SecurityWebPermitedMatcher setAntPatterns(final String[] antPatterns) {
        this.antPatterns = antPatterns;
        return this;
    }

    public SecurityWebPermitedMatcher setRoles(final String[] roles) {
        this.roles = roles;
        return this;
    }

    public SecurityWebPermitedMatcher setAuthorities(final String[] authorities) {
        this.authorities = authorities;
        return this;
    }

    public SecurityWebPermitedMatcher setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public List<HttpMethod> getMethods() {
        return methods;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object's equals and
     * hashCode results and can strand it in a hash set.
     */
    public String[] getAntPatterns() {
        return antPatterns;
    }

    public String[] getRoles() {
        return roles;
    }

    public String[] getAuthorities() {
        return authorities;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Hashes the same five fields that equals compares, arrays by content, so equal matchers
     * always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(this.antPatterns);
        result = prime * result + Arrays.hashCode(this.authorities);
        result = prime * result + Arrays.hashCode(this.roles);
        result = prime * result + Objects.hash(this.ipAddress, this.methods);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // matcher.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SecurityWebPermitedMatcher other = (SecurityWebPermitedMatcher) obj;

        // The methods list is compared in order, so [GET, POST] and [POST, GET] are not equal.
        return Arrays.equals(this.antPatterns, other.antPatterns)
               && Arrays.equals(this.authorities, other.authorities)
               && Objects.equals(this.ipAddress, other.ipAddress)
               && Objects.equals(this.methods, other.methods) && Arrays.equals(this.roles, other.roles);
    }

    @Override
    public String toString() {
        // The methods list appears under the singular label "method=".
        return "SecurityWebPermitedMatcher ["
               + "method="
               + this.methods
               + ", antPatterns="
               + Arrays.toString(this.antPatterns)
               + ", roles="
               + Arrays.toString(this.roles)
               + ", authorities="
               + Arrays.toString(this.authorities)
               + ", ipAddress="
               + this.ipAddress
               + "]";
    }

}
