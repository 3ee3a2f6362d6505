/*
 * Holds one permit rule: path patterns, HTTP methods, and optional roles, authorities and IP
 * expressions. Equality is by value, with arrays compared by content and lists through
 * List.equals, so two rules bound from the same configuration are equal and hash alike.
 */
package org.zenritec.security.config;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.http.HttpMethod;

/**
 * 一条放行规则：路径、方法，以及可选的角色、权限和 IP 表达式.
 */
public class SecurityPermition {

    /**
     * No field has a default, so an unbound rule holds null for every value.
     */
    private String[] pathPatterns;

    private List<HttpMethod> methods;

    private String[] roles;

    private String[] authorities;

    private List<String> ipExpressions;

    public String[] getPathPatterns() {
        return pathPatterns;
    }

    public void setPathPatterns(String[] pathPatterns) {
        this.pathPatterns = pathPatterns;
    }

    public List<HttpMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<HttpMethod> methods) {
        this.methods = methods;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String[] getAuthorities() {
        return authorities;
    }

    public void setAuthorities(String[] authorities) {
        this.authorities = authorities;
    }

    public List<String> getIpExpressions() {
        return ipExpressions;
    }

    public void setIpExpressions(List<String> ipExpressions) {
        this.ipExpressions = ipExpressions;
    }

    @Override
    public int hashCode() {
        // Objects.hash would hash the arrays by identity, so the two lists are hashed together
        // first and then each array's content hash is folded in with the factor 31.
        int result = Objects.hash(methods, ipExpressions);
        result = 31 * result + Arrays.hashCode(pathPatterns);
        result = 31 * result + Arrays.hashCode(roles);
        result = 31 * result + Arrays.hashCode(authorities);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecurityPermition other = (SecurityPermition) obj;
        // Arrays.equals compares element by element in order, and a null array equals only another
        // null array.
        return Arrays.equals(pathPatterns, other.pathPatterns)
            && Objects.equals(methods, other.methods)
            && Arrays.equals(roles, other.roles)
            && Arrays.equals(authorities, other.authorities)
            && Objects.equals(ipExpressions, other.ipExpressions);
    }
}
