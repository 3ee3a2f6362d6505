/*
 * Stand-in for the maker's toolkit ArrayUtil (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util.lang;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    public static boolean isEmptyArray(final Object[] array) {
        return null == array || array.length == 0;
    }

    public static boolean isNotEmptyArray(final Object[] array) {
        return !isEmptyArray(array);
    }
}
