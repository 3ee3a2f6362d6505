/*
 * Base for cache operations that share a single CacheManager across every instance of every
 * subclass and give each subclass its own logger.
 */
package org.zenritec.security;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.CacheManager;
import org.zenritec.commons.support.SpringContextHolder;

public abstract class AbstractSecurityCacheOperations
    implements
    SecurityCacheOperations {

    private static AtomicReference<CacheManager> cacheManagerRef = new AtomicReference<>();

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public AbstractSecurityCacheOperations(final CacheManager cacheManager) {
        // The reference is static and, once non-null, is never replaced by later constructions;
        // within one construction the passed-in manager is tried first, then the bean from the
        // Spring context.
        cacheManagerRef.compareAndSet(null, cacheManager);
        cacheManagerRef.compareAndSet(null, SpringContextHolder.getBean(CacheManager.class));
    }

    @Override
    public final CacheManager getCacheManager() {
        return cacheManagerRef.get();
    }

    @Override
    public final Logger getLogger() {
        return this.logger;
    }
}
