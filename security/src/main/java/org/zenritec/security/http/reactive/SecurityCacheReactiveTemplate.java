/*
 * Gives the inherited cache operations the current tenant id, read through
 * SecurityReactiveAuthUtil from the WebFlux request, while the cache manager is handed to the
 * superclass unchanged.
 */
package org.zenritec.security.http.reactive;

import org.springframework.cache.CacheManager;
import org.zenritec.security.AbstractSecurityCacheOperations;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

/**
 * Security cache template for reactive.
 *
 *
 */
public class SecurityCacheReactiveTemplate extends AbstractSecurityCacheOperations {


    public SecurityCacheReactiveTemplate(CacheManager cacheManager) {
        super(cacheManager);
    }

    @Override
    public String obtainTenantId() {
        return SecurityReactiveAuthUtil.getTenantId();
    }
}
