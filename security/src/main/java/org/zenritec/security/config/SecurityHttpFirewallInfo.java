/*
 * Bindable firewall settings: the customized switch, six relaxation flags and a list of allowed
 * HTTP method names. Every boolean is false and the list is empty by default. Equals and hashCode
 * both cover all eight fields, so two instances bound from the same values compare and hash alike.
 */
package org.zenritec.security.config;

import java.util.List;
import java.util.Objects;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * HTTP 防火墙设置，customized 为 true 时替换默认防火墙.
 */
public class SecurityHttpFirewallInfo {

    private boolean customized = false;

    /**
     * Each relaxation flag below starts false and turns on only when configuration sets it.
     */
    private boolean allowBackSlash = false;

    private boolean allowSemicolon = false;

    private boolean allowUrlEncodedPercent = false;

    private boolean allowUrlEncodedPeriod = false;

    private boolean allowUrlEncodedSlash = false;

    private boolean unsafeAllowAnyHttpMethod = false;

    /**
     * Method names are kept as plain strings, so neither case nor spelling is checked here; the
     * setter may also store null.
     */
    private List<String> allowedHttpMethods = CollUtil.list();

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public boolean isAllowBackSlash() {
        return allowBackSlash;
    }

    public void setAllowBackSlash(boolean allowBackSlash) {
        this.allowBackSlash = allowBackSlash;
    }

    public boolean isAllowSemicolon() {
        return allowSemicolon;
    }

    public void setAllowSemicolon(boolean allowSemicolon) {
        this.allowSemicolon = allowSemicolon;
    }

    public boolean isAllowUrlEncodedPercent() {
        return allowUrlEncodedPercent;
    }

    public void setAllowUrlEncodedPercent(boolean allowUrlEncodedPercent) {
        this.allowUrlEncodedPercent = allowUrlEncodedPercent;
    }

    public boolean isAllowUrlEncodedPeriod() {
        return allowUrlEncodedPeriod;
    }

    public void setAllowUrlEncodedPeriod(boolean allowUrlEncodedPeriod) {
        this.allowUrlEncodedPeriod = allowUrlEncodedPeriod;
    }

    public boolean isAllowUrlEncodedSlash() {
        return allowUrlEncodedSlash;
    }

    public void setAllowUrlEncodedSlash(boolean allowUrlEncodedSlash) {
        this.allowUrlEncodedSlash = allowUrlEncodedSlash;
    }

    public boolean isUnsafeAllowAnyHttpMethod() {
        return unsafeAllowAnyHttpMethod;
    }

    public void setUnsafeAllowAnyHttpMethod(boolean unsafeAllowAnyHttpMethod) {
        this.unsafeAllowAnyHttpMethod = unsafeAllowAnyHttpMethod;
    }

    public List<String> getAllowedHttpMethods() {
        return allowedHttpMethods;
    }

    public void setAllowedHttpMethods(List<String> allowedHttpMethods) {
        this.allowedHttpMethods = allowedHttpMethods;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, keeping the two consistent; a null
        // list adds 0 inside Objects.hash.
        return Objects.hash(customized, allowBackSlash, allowSemicolon, allowUrlEncodedPercent, allowUrlEncodedPeriod, allowUrlEncodedSlash, unsafeAllowAnyHttpMethod, allowedHttpMethods);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance even when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecurityHttpFirewallInfo other = (SecurityHttpFirewallInfo) obj;
        // Booleans compare by value and the list through Objects.equals, so two null lists are
        // equal and the order of the methods matters.
        return customized == other.customized
            && allowBackSlash == other.allowBackSlash
            && allowSemicolon == other.allowSemicolon
            && allowUrlEncodedPercent == other.allowUrlEncodedPercent
            && allowUrlEncodedPeriod == other.allowUrlEncodedPeriod
            && allowUrlEncodedSlash == other.allowUrlEncodedSlash
            && unsafeAllowAnyHttpMethod == other.unsafeAllowAnyHttpMethod
            && Objects.equals(allowedHttpMethods, other.allowedHttpMethods);
    }
}
