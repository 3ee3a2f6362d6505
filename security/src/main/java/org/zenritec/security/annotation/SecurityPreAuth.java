/*
 * Annotation for methods and classes, inherited by subclasses and readable at runtime by
 * reflection; its single string value is required because it has no default.
 */
package org.zenritec.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基于权限认证注解
 * 
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface SecurityPreAuth {

    String value();
}
