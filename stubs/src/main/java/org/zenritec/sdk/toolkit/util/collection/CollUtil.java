/*
 * Stand-in for the maker's toolkit CollUtil (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollUtil {

    private CollUtil() {
    }

    public static <T> List<T> list() {
        return new ArrayList<>();
    }

    @SafeVarargs
    public static <T> Set<T> set(final T... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }

    public static boolean isEmptyColl(final Collection<?> coll) {
        return null == coll || coll.isEmpty();
    }

    public static boolean isNotEmptyColl(final Collection<?> coll) {
        return !isEmptyColl(coll);
    }
}
