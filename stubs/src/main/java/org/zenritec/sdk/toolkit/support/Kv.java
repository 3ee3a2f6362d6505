/*
 * Stand-in for the maker's toolkit Kv (not served by any registry): a plain ordered map.
 */
package org.zenritec.sdk.toolkit.support;

import java.util.LinkedHashMap;

public class Kv extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static Kv create() {
        return new Kv();
    }
}
