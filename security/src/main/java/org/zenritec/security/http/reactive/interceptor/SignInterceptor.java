/*
 * Verifies signed query parameters on reactive requests. The timestamp, nonce and signature are
 * read once. Then each sign rule whose pattern matches the path needs a non-blank nonce, a
 * timestamp within five minutes of the server clock, and a signature equal to the lowercase hex
 * digest of timestamp followed by nonce.
 */
package org.zenritec.security.http.reactive.interceptor;

import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.util.MultiValueMap;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

/**
 * 签名校验: 匹配的路径须带 timestamp (毫秒, 5 分钟内), nonce 和 signature 参数,
 * signature 为 timestamp + nonce 的 crypto (sha1 或 md5) 小写十六进制摘要.
 */
public class SignInterceptor extends AbstractReactiveInterceptor {

    /**
     * The allowed skew is 300000 ms. Because Math.abs is used below, a timestamp may be this far
     * ahead of the clock as well as behind it.
     */
    private static final long MAX_AGE = TimeUnit.MINUTES.toMillis(5);

    public SignInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        super(securityRegistry, securityHttpInfo);
    }

    @Override
    protected boolean isEnabled() {
        return securityHttpInfo.isSignEnabled();
    }

    @Override
    protected boolean isAllowed(final ServerHttpRequest request) {
        // Only the first value of each query parameter counts. The request body is never read.
        MultiValueMap<String, String> params = request.getQueryParams();
        String timestamp = params.getFirst("timestamp");
        String nonce = params.getFirst("nonce");
        String signature = params.getFirst("signature");
        // Checks run left to right and stop at the first failure. The digest is md5 only when
        // crypto equals md5 ignoring case; any other value, null included, selects sha1. Example:
        // timestamp 1000 and nonce ab are hashed as the string 1000ab.
        return securityHttpInfo.getSign().stream().filter(secure -> matches(secure.getPattern(), request))
            .allMatch(secure -> StrUtil.isNotBlank(nonce)
                // A missing or malformed timestamp reads as 0, which is always out of range.
                && Math.abs(System.currentTimeMillis() - NumberUtils.toLong(timestamp)) <= MAX_AGE
                && ("md5".equalsIgnoreCase(secure.getCrypto()) ? DigestUtils.md5Hex(timestamp + nonce)
                    : DigestUtils.sha1Hex(timestamp + nonce)).equals(signature));
    }
}
