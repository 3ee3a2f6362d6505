/*
 * Stand-in for the maker's commons SmartSlf4jLogger (not served by any registry): the forms this
 * project calls, handed on to SLF4J.
 */
package org.zenritec.commons.logging;

import org.slf4j.Logger;

public class SmartSlf4jLogger {

    private final Logger logger;

    SmartSlf4jLogger(final Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }

    public void debug(final String format, final Object... arguments) {
        this.logger.debug(format, arguments);
    }

    public void info(final String format, final Object... arguments) {
        this.logger.info(format, arguments);
    }

    public void error(final String format, final Object... arguments) {
        this.logger.error(format, arguments);
    }
}
