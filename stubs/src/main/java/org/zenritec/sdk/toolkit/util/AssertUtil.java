/*
 * Stand-in for the maker's toolkit AssertUtil (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util;

public final class AssertUtil {

    private AssertUtil() {
    }

    public static void isTrue(final boolean expression, final String template, final Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }
}
