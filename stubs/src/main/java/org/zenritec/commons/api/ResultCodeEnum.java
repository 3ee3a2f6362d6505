/*
 * Stand-in for the maker's commons ResultCodeEnum (not served by any registry): the codes this
 * project uses.
 */
package org.zenritec.commons.api;

public enum ResultCodeEnum implements ResultCode {

    UN_AUTHORIZED(401, "请求未授权");

    private final int code;

    private final String message;

    ResultCodeEnum(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
