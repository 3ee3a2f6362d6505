package org.zenritec.security.constants;

/**
 * 安全菜单常量接口
 */
public interface SecurityMenuConstants {

    /**
     * 顶级菜单父级 ID
     */
    Long TOP_PARENT_ID = 0L;

    /**
     * 顶级菜单父级名称
     */
    String TOP_PARENT_NAME = "顶级";
}
