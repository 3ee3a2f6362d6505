/*
 * Stand-in for the maker's commons SpringContextHolder (not served by any registry): an
 * ApplicationContextAware bean an app declares, giving static access to its beans.
 */
package org.zenritec.commons.support;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(final ApplicationContext context) throws BeansException {
        SpringContextHolder.applicationContext = context;
    }

    /**
     * Null when there is no context or no such bean.
     */
    public static <T> T getBean(final Class<T> type) {
        final ApplicationContext context = applicationContext;
        return null == context ? null : context.getBeanProvider(type).getIfAvailable();
    }
}
