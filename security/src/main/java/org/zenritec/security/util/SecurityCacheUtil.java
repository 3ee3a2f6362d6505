/*
 * Gives subclasses the Spring CacheManager bean, cached in a static reference. The bean lookup
 * still runs on each call, but only the first stored instance is kept. TENANT_MODE is a constant
 * true flag for subclasses.
 */
package org.zenritec.security.util;

import java.util.concurrent.atomic.AtomicReference;

import org.springframework.cache.CacheManager;
import org.zenritec.commons.support.SpringContextHolder;

public abstract class SecurityCacheUtil {

    private static AtomicReference<CacheManager> cacheManagerRef = new AtomicReference<>();
    protected static final boolean TENANT_MODE = true;

    protected static CacheManager getCacheManager() {

        cacheManagerRef.compareAndSet(null, SpringContextHolder.getBean(CacheManager.class));

        return cacheManagerRef.get();
    }

}
