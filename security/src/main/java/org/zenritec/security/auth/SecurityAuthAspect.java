/*
 * Wraps each call on a method or class marked SecurityPreAuth and evaluates the mark's SpEL
 * expression against the SecurityAuthFun that a subclass supplies. The call runs only when the
 * result is Boolean true; otherwise SecurityAuthException with UN_AUTHORIZED is thrown.
 */
package org.zenritec.security.auth;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.zenritec.commons.api.ResultCodeEnum;
import org.zenritec.security.annotation.SecurityPreAuth;
import org.zenritec.security.exception.SecurityAuthException;

/**
 * Checks the methods and classes marked with {@link SecurityPreAuth}: the value is a SpEL expression
 * over {@link #getSecurityAuthFun()}, and a method mark wins over the class mark. Takes effect when an
 * app declares a subclass as a bean.
 */
@Aspect
public abstract class SecurityAuthAspect {

    /**
     * Shared by all calls; the expression text is parsed again on every intercepted call and not
     * cached.
     */
    private static final ExpressionParser PARSER = new SpelExpressionParser();

    protected abstract SecurityAuthFun getSecurityAuthFun();

    @Around("@annotation(org.zenritec.security.annotation.SecurityPreAuth) "
            + "|| @within(org.zenritec.security.annotation.SecurityPreAuth)")
    public Object preAuth(final ProceedingJoinPoint point) throws Throwable {
        // Unwraps a proxy to the target class and picks that class's most specific method, so
        // marks placed on the implementation, not only on an interface method, are found.
        final Class<?> targetClass = AopUtils.getTargetClass(point.getTarget());
        final Method method = AopUtils.getMostSpecificMethod(((MethodSignature) point.getSignature()).getMethod(),
                                                             targetClass);
        SecurityPreAuth preAuth = AnnotationUtils.findAnnotation(method, SecurityPreAuth.class);
        if (null == preAuth) {
            preAuth = AnnotationUtils.findAnnotation(targetClass, SecurityPreAuth.class);
        }
        // The SecurityAuthFun is the evaluation root, so "hasRole('admin')" calls its hasRole; a
        // null result counts as denial, just as false does.
        final Boolean granted = PARSER.parseExpression(preAuth.value()).getValue(getSecurityAuthFun(), Boolean.class);
        if (Boolean.TRUE.equals(granted)) {
            return point.proceed();
        }
        throw new SecurityAuthException(ResultCodeEnum.UN_AUTHORIZED);
    }
}
