/*
 * Stand-in for the maker's commons SpringBootUtil (not served by any registry): only the members
 * this project calls.
 */
package org.zenritec.commons.util.spring;

import org.springframework.util.ClassUtils;

public final class SpringBootUtil {

    private SpringBootUtil() {
    }

    /**
     * True when the servlet web stack is on the class path.
     */
    public static boolean isServletWeb() {
        return ClassUtils.isPresent("javax.servlet.Servlet", null)
               && ClassUtils.isPresent("org.springframework.web.context.ConfigurableWebApplicationContext", null);
    }
}
