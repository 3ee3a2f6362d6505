package org.zenritec.security.auth;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.EntityExchangeResult;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.commons.util.web.ReactiveRequests;

/** The same calls in a WebFlux app. */
@SpringBootTest(classes = { SecurityAuthServletAspectTest.App.class, SecurityAuthReactiveAspect.class,
    ReactiveRequests.class }, properties = "spring.main.web-application-type=reactive")
class SecurityAuthReactiveAspectTest extends SecurityAuthServletAspectTest {

    @Override
    String call(final String path, final String auth) {
        final EntityExchangeResult<String> result = WebTestClient.bindToApplicationContext(context).build()
            .get().uri(path).headers(h -> { if (null != auth) h.set("Zodiac-Auth", auth); }).exchange().expectBody(String.class).returnResult();
        return result.getStatus().value() + " " + result.getResponseBody();
    }
}
