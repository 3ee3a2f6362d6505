/*
 * Stand-in for the maker's commons SmartSlf4jLoggerFactory (not served by any registry).
 */
package org.zenritec.commons.logging;

import org.slf4j.LoggerFactory;

public final class SmartSlf4jLoggerFactory {

    private SmartSlf4jLoggerFactory() {
    }

    public static SmartSlf4jLogger getLogger(final Class<?> clazz) {
        return new SmartSlf4jLogger(LoggerFactory.getLogger(clazz));
    }
}
