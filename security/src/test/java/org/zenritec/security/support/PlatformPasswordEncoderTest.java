/*
 * Checks that PlatformPasswordEncoder salts new encodings yet still matches both its own encodings
 * and plain DigestUtil.hex digests.
 */
package org.zenritec.security.support;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.zenritec.sdk.toolkit.util.crypto.DigestUtil;

class PlatformPasswordEncoderTest {

    @Test
    void encodesSaltedAndMatchesStoredDigests() {
        var encoder = new PlatformPasswordEncoder();
        String alice = encoder.encode("pw-alice");
        // Salted: the encoding differs from the unsalted hex digest and from a second encoding of
        // the same password.
        assertThat(alice).isNotEqualTo(DigestUtil.hex("pw-alice")).isNotEqualTo(encoder.encode("pw-alice"));
        assertThat(encoder.matches("pw-alice", alice)).isTrue();
        assertThat(encoder.matches("pw-bob", alice)).isFalse();
        // A stored plain hex digest still matches the right password.
        assertThat(encoder.matches("pw-alice", DigestUtil.hex("pw-alice"))).isTrue();
        assertThat(encoder.matches("pw-bob", DigestUtil.hex("pw-alice"))).isFalse();
    }
}
