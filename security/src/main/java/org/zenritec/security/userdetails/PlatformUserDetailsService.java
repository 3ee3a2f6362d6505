/*
 * Loads users for Spring Security through a fixed sequence of steps, leaving the details to
 * subclasses. First a subclass supplies the request's authorization info. If both tenant values
 * are blank, the subclass's tenant handler runs and any AuthenticationException it raises is
 * rewrapped. Next the failure count for the tenant and username is read, and loading is refused
 * once it reaches the maximum. Otherwise the subclass builds the user with that count. The Redis
 * handle and the two limits are only stored here for subclasses to use.
 */
package org.zenritec.security.userdetails;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.zenritec.redis.RedisDataOperation;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.exception.UserDetailsAuthenticationException;

public abstract class PlatformUserDetailsService implements UserDetailsService {
    public static final int DEFAULT_MAX_FAILURE_COUNT = 5;
    public static final int DEFAULT_FAILURE_COUNT_MINUTES = 30;

    private final RedisDataOperation redisDataOperation;

    private int maxFailureCount = DEFAULT_MAX_FAILURE_COUNT;
    /**
     * This class only stores and exposes the failure window; subclasses read it through
     * getFailureCountMinutes.
     */
    private int failureCountMinutes = DEFAULT_FAILURE_COUNT_MINUTES;

    public PlatformUserDetailsService(RedisDataOperation redisDataOperation) {
        this(redisDataOperation, DEFAULT_MAX_FAILURE_COUNT, DEFAULT_FAILURE_COUNT_MINUTES);
    }

    public PlatformUserDetailsService(RedisDataOperation redisDataOperation, int maxFailCount,
        int failureCountMinutes) {

        this.redisDataOperation = redisDataOperation;

        // The setters ignore zero or negative values. For example, passing maxFailCount 0 leaves
        // the limit at 5.
        setMaxFailureCount(maxFailCount);
        setFailureCountMinutes(failureCountMinutes);
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {

        UserDetailsAuthorizationInfo userDetailsAuthorization = obtainUserDetailsAuthorization();

        // isAllBlank is true only when both tenant values are blank, so one non-blank source is
        // enough to skip the tenant handler.
        if (StrUtil.isAllBlank(userDetailsAuthorization.getParamTenant(),
            userDetailsAuthorization.getHeaderTenant())) {

            try {
                processFailureTenant(userDetailsAuthorization);
            } catch (AuthenticationException e) {
                // Rewraps the handler's exception into the type returned by obtainException,
                // keeping its message and cause. If the handler returns without throwing, loading
                // goes on with a blank tenant id.
                throw obtainException(e.getMessage(), e);
            }
        }

        String tenantId = userDetailsAuthorization.getTenantId();

        int count = getFailureCount(tenantId, username);

        // With the default limit of 5, counts 0 to 4 pass and a count of 5 or more is rejected.
        if (count >= getMaxFailureCount()) {
            // The default implementation throws. An override that returns normally lets loading
            // continue to obtainUserDetails.
            processFailureCount(userDetailsAuthorization);
        }

        // The count read above is passed on unchanged.
        return obtainUserDetails(username, count, userDetailsAuthorization);
    }

    protected void processFailureCount(UserDetailsAuthorizationInfo userDetailsAuthorization)
        throws AuthenticationException {
        // A user-facing message asking the user to try again later after too many failed logins.
        throw obtainException("登录错误次数过多，请稍后再试。");
    }

    protected abstract UserDetailsAuthorizationInfo obtainUserDetailsAuthorization();

    protected abstract int getFailureCount(String tenantId, String username);

    protected abstract void setFailureCount(String tenantId, String username, int count);

    protected abstract void processFailureTenant(UserDetailsAuthorizationInfo userDetailsAuthorization)
        throws AuthenticationException;

    protected abstract PlatformUserDetails obtainUserDetails(String username, int count,
        UserDetailsAuthorizationInfo userDetailsAuthorization) throws AuthenticationException;

    protected final RedisDataOperation getRedisDataOperation() {
        return redisDataOperation;
    }

    protected AuthenticationException obtainException(String message) {
        return new UserDetailsAuthenticationException(message);
    }

    protected AuthenticationException obtainException(String message, Throwable t) {
        return new UserDetailsAuthenticationException(message, t);
    }

    protected final int getMaxFailureCount() {
        return maxFailureCount;
    }

    protected final int getFailureCountMinutes() {
        return failureCountMinutes;
    }

    private void setMaxFailureCount(int maxFailureCount) {
        if (maxFailureCount > 0) {
            this.maxFailureCount = maxFailureCount;
        }
    }

    private void setFailureCountMinutes(int failureCountMinutes) {
        if (failureCountMinutes > 0) {
            this.failureCountMinutes = failureCountMinutes;
        }
    }

}
