package org.zenritec.security.support;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.zenritec.sdk.toolkit.util.crypto.DigestUtil;

public class PlatformPasswordEncoder implements PasswordEncoder {

    @Override
    public String encode(CharSequence rawPassword) {
        return DigestUtil.hex((String) rawPassword);
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        return encodedPassword.equals(encode(rawPassword));
    }

}
