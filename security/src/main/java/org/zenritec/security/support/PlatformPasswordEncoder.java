/*
 * Encodes new passwords with BCrypt and verifies stored values by their format. Values beginning
 * with "$2" go to BCrypt; any other value is compared with the hex digest of the raw password.
 */
package org.zenritec.security.support;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.zenritec.sdk.toolkit.util.crypto.DigestUtil;

public class PlatformPasswordEncoder implements PasswordEncoder {

    /**
     * BCryptPasswordEncoder with default settings, so each encode uses a fresh random salt and two
     * encodes of one password give different strings.
     */
    private final BCryptPasswordEncoder bcrypt = new BCryptPasswordEncoder();

    @Override
    public String encode(CharSequence rawPassword) {
        return bcrypt.encode(rawPassword);
    }

    /**
     * Checks BCrypt hashes, and still the plain hex digests stored before them.
     */
    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        // A null encodedPassword throws here because startsWith is called on it directly.
        return encodedPassword.startsWith("$2") ? bcrypt.matches(rawPassword, encodedPassword)
            : encodedPassword.equals(DigestUtil.hex((String) rawPassword));
    }

}
