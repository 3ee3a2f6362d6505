/*
 * Holds one login request's context: dept, role, the tenant from a header and from a parameter,
 * password, grant type and user type. It has no setters, so values are fixed at construction.
 * getTenantId resolves which tenant applies. Equality and hashing cover all seven fields, password
 * included, while toString hides the password.
 */
package org.zenritec.security.userdetails;

import java.io.Serializable;
import java.util.Objects;

import org.zenritec.sdk.toolkit.util.lang.StrUtil;

public class UserDetailsAuthorizationInfo implements Serializable {
    private static final long serialVersionUID = -5640934153255202118L;

    private String dept;
    private String role;
    private String headerTenant;
    private String paramTenant;
    private String password;
    private String grantType;
    private String userType;

    public UserDetailsAuthorizationInfo(String dept, String role, String headerTenant, String paramTenant,
        String password, String grantType, String userType) {

        this.dept = dept;
        this.role = role;
        this.headerTenant = headerTenant;
        this.paramTenant = paramTenant;
        this.password = password;
        this.grantType = grantType;
        this.userType = userType;
    }

    public String getDept() {
        return dept;
    }

    public String getRole() {
        return role;
    }

    public String getHeaderTenant() {
        return headerTenant;
    }

    public String getParamTenant() {
        return paramTenant;
    }

    public String getPassword() {
        return password;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getUserType() {
        return userType;
    }

    public String getTenantId() {
        // The header tenant wins when it is not blank. For example, header "t2" with param "t1"
        // gives "t2", and header "" with param "t1" gives "t1". When both are blank, the result is
        // paramTenant as given, which may be null or blank.
        return StrUtil.isBlank(headerTenant) ? paramTenant : headerTenant;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal instances always hash alike.
        return Objects.hash(dept, grantType, headerTenant, paramTenant, password, role, userType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserDetailsAuthorizationInfo other = (UserDetailsAuthorizationInfo) obj;
        return Objects.equals(dept, other.dept) && Objects.equals(grantType, other.grantType)
            && Objects.equals(headerTenant, other.headerTenant) && Objects.equals(paramTenant, other.paramTenant)
            && Objects.equals(password, other.password) && Objects.equals(role, other.role)
            && Objects.equals(userType, other.userType);
    }

    @Override
    public String toString() {
        // The password is printed as a fixed placeholder, so logging this object never reveals it.
        return "UserDetailsAuthorizationInfo [dept=" + dept + ", role=" + role + ", headerTenant=" + headerTenant
            + ", paramTenant=" + paramTenant + ", password=[PROTECTED], grantType=" + grantType + ", userType="
            + userType + "]";
    }

}
