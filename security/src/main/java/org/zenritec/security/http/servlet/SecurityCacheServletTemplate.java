package org.zenritec.security.http.servlet;

import org.springframework.cache.CacheManager;
import org.zenritec.security.AbstractSecurityCacheOperations;
import org.zenritec.security.util.SecurityServletAuthUtil;

/**
 * The type Security cache servlet template.
 *
 *
 */
public class SecurityCacheServletTemplate extends AbstractSecurityCacheOperations {


    /**
     * Instantiates a new Security cache servlet template.
     *
     * @param cacheManager the cache manager
     */
    public SecurityCacheServletTemplate(CacheManager cacheManager) {
        super(cacheManager);
    }


    /**
     * The tenant id is read from the current servlet request through SecurityServletAuthUtil, and
     * the cache operations in the base class use it.
     */
    @Override
    public String obtainTenantId() {
        return SecurityServletAuthUtil.getTenantId();
    }
}
