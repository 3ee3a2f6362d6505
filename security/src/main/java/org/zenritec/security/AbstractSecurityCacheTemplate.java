package org.zenritec.security;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.CacheManager;
import org.zenritec.commons.support.SpringContextHolder;

public abstract class AbstractSecurityCacheTemplate implements SecurityCacheOperations {

    /**
     * Static, so once one instance sets a manager, later constructors cannot replace it.
     */
    private static AtomicReference<CacheManager> cacheManagerRef = new AtomicReference<>();

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    public AbstractSecurityCacheTemplate(CacheManager cacheManager) {
        /*The first cache manager set is shared by all instances; falls back to the one from the Spring context.*/
        cacheManagerRef.compareAndSet(null, cacheManager);
        // The context lookup runs on every construction, even when a manager is already held; its
        // result is then ignored.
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
