/*
 * Reruns every inherited case against a real WebFlux server on a random port. It overrides call to
 * send the same GET requests through WebTestClient, and it adds a POST case in which the secured
 * method takes the request body.
 */
package org.zenritec.security.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.EntityExchangeResult;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.commons.util.web.ReactiveRequests;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

/** The same calls in a WebFlux app on a server, where a request's body arrives after its headers. */
@SpringBootTest(classes = { SecurityAuthServletAspectTest.App.class, SecurityAuthReactiveAspect.class,
    ReactiveRequests.class }, properties = "spring.main.web-application-type=reactive",
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SecurityAuthReactiveAspectTest extends SecurityAuthServletAspectTest {

    // Spring Boot test support binds this client to the random-port server.
    @Autowired
    WebTestClient client;

    @Override
    String call(final String path, final String auth) {
        // The Zodiac-Auth header is set only when a token is given, the same null handling as the
        // servlet call.
        final EntityExchangeResult<String> result = client.get().uri(path)
            .headers(h -> { if (null != auth) h.set("Zodiac-Auth", auth); }).exchange().expectBody(String.class).returnResult();
        // Returns the same status-space-body format as the parent, so the inherited expectations
        // hold unchanged.
        return result.getStatus().value() + " " + result.getResponseBody();
    }

    /** A method that takes the body runs when the body has arrived, and still sees its request. */
    @Test
    void bodyMethodSeesRequest() {
        // Tokens are signed with the default key, the key the App's SecurityJwtInfo bean also
        // holds.
        final String key = new SecurityJwtInfo().getSignKey();
        // Each row is a role claim and the expected answer. An admin token gets the echoed body as
        // 200 hi, and a plain user gets 401 UN_AUTHORIZED.
        for (final String[] row : new String[][] { { "user, admin", "200 hi" }, { "user", "401 UN_AUTHORIZED" } }) {
            final EntityExchangeResult<String> result = client.post().uri("/echo")
                .header("Zodiac-Auth", token(row[0], key)).bodyValue("hi").exchange().expectBody(String.class).returnResult();
            assertEquals(row[1], result.getStatus().value() + " " + result.getResponseBody(), row[0]);
        }
    }
}
