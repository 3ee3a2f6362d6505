/*
 * Stand-in for the maker's toolkit ArrayPool (not served by any registry): only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.constants;

public interface ArrayPool {

    String[] EMPTY_STRING_ARRAY = new String[0];
}
