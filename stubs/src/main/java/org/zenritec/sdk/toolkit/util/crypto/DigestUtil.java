/*
 * Stand-in for the maker's toolkit DigestUtil (not served by any registry): only the members this
 * project calls, handed on to commons-codec.
 */
package org.zenritec.sdk.toolkit.util.crypto;

import org.apache.commons.codec.digest.DigestUtils;

public final class DigestUtil {

    private DigestUtil() {
    }

    /**
     * SHA-256 of the UTF-8 bytes, as lower-case hex.
     */
    public static String hex(final String data) {
        return DigestUtils.sha256Hex(data);
    }
}
