/*
 * Stand-in for the maker's commons Func (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.commons.util;

public final class Func {

    private Func() {
    }

    public static String toStr(final Object value) {
        return null == value ? "" : String.valueOf(value);
    }
}
