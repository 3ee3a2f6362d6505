package org.zenritec.security;

import org.slf4j.Logger;
import org.springframework.cache.CacheManager;

/**
 * 安全缓存操作.
 */
public interface SecurityCacheOperations {

    public CacheManager getCacheManager();

    public Logger getLogger();

    /**
     * The tenant of the current request's token.
     */
    public String obtainTenantId();
}
