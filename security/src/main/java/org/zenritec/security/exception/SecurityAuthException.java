/*
 * An unchecked authentication failure that carries a ResultCode. The message-only constructor
 * defaults the code to UN_AUTHORIZED, and the code-only constructor takes its message from the
 * code.
 */
package org.zenritec.security.exception;

import org.zenritec.commons.api.ResultCode;
import org.zenritec.commons.api.ResultCodeEnum;

/**
 * 通用 Security 权限异常信息
 */
public class SecurityAuthException extends RuntimeException {

    private static final long serialVersionUID = 1823670183453028608L;

    private final ResultCode resultCode;

    public SecurityAuthException(String message) {
        super(message);
        this.resultCode = ResultCodeEnum.UN_AUTHORIZED;
    }

    public SecurityAuthException(ResultCode resultCode) {
        super(resultCode.getMessage());
        this.resultCode = resultCode;
    }

    /**
     * The message comes from the cause's toString, not from the result code.
     */
    public SecurityAuthException(ResultCode resultCode, Throwable cause) {
        super(cause);
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return this.resultCode;
    }

    /**
     * This skips stack capture, so the trace stays empty and only the message and code identify
     * the failure.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
