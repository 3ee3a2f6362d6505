/*
 * Stand-in for the maker's commons ObjectUtil (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.commons.util;

import org.springframework.util.ObjectUtils;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * False for null and for an empty string, collection, map or array.
     */
    public static boolean notEmptyObject(final Object value) {
        return !ObjectUtils.isEmpty(value);
    }
}
