/*
 * Collects the path patterns that skip the token check. excludePathPatterns appends to the list
 * and returns this, so calls chain.
 */
package org.zenritec.security.registry;

import java.util.List;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * 令牌校验放行的路径.
 */
public class SecurityRegistry {

    private final List<String> excludePatterns = CollUtil.list();

    /**
     * Duplicates are kept. A null pattern makes List.of throw.
     */
    public SecurityRegistry excludePathPatterns(String... patterns) {
        this.excludePatterns.addAll(List.of(patterns));
        return this;
    }

    public List<String> getExcludePatterns() {
        return excludePatterns;
    }
}
