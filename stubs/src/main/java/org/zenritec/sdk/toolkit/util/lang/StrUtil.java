/*
 * Stand-in for the maker's toolkit StrUtil (not served by any registry): only the members this
 * project calls, handed on to commons-lang3 where it does the same work.
 */
package org.zenritec.sdk.toolkit.util.lang;

import org.apache.commons.lang3.StringUtils;

public final class StrUtil {

    private StrUtil() {
    }

    public static boolean isBlank(final CharSequence cs) {
        return StringUtils.isBlank(cs);
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return StringUtils.isNotBlank(cs);
    }

    public static boolean isAllBlank(final CharSequence... css) {
        return StringUtils.isAllBlank(css);
    }

    public static String trimToNull(final String str) {
        return StringUtils.trimToNull(str);
    }

    public static String trimToEmpty(final String str) {
        return StringUtils.trimToEmpty(str);
    }

    /**
     * The trimmed value, or the default when the value is blank.
     */
    public static String trimTo(final String str, final String defaultStr) {
        final String trimmed = StringUtils.trimToNull(str);
        return null == trimmed ? defaultStr : trimmed;
    }

    public static boolean equalsCharSeq(final CharSequence cs1, final CharSequence cs2) {
        return StringUtils.equals(cs1, cs2);
    }

    /**
     * True when the text contains any of the given strings as a whole.
     */
    public static boolean containsAny(final CharSequence cs, final CharSequence... searches) {
        if (null == cs || null == searches) {
            return false;
        }
        for (final CharSequence search : searches) {
            if (StringUtils.contains(cs, search)) {
                return true;
            }
        }
        return false;
    }
}
