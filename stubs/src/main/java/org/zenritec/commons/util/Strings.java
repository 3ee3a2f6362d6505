/*
 * Stand-in for the maker's commons Strings (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.commons.util;

import org.apache.commons.lang3.StringUtils;

public final class Strings {

    private Strings() {
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return StringUtils.isNotBlank(cs);
    }
}
