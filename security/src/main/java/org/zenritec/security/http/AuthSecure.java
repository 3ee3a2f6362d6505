package org.zenritec.security.http;

/**
 * A path pattern and the SpEL expression over SecurityAuthFun that its requests must meet.
 */
public class AuthSecure {

    private String pattern;

    private String expression;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
