package org.zenritec.security.constants;

import org.springframework.core.Ordered;

/**
 * @ClassName SecurityOrderConstants
 */
public interface SecurityOrderConstants {

    /**
     * 执行顺序 - 默认允许所有客户端
     */
    int DEFAULT_PERMIT_ALL_ORDER = Ordered.HIGHEST_PRECEDENCE + 5000;
}
