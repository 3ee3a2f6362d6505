/*
 * Boots the shared test app without the other tests' overrides, so permit-all-urls keeps its
 * default.
 */
package org.zenritec.security.config;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** permit-all-urls, true by default, opens every path. */
@SpringBootTest(classes = SecurityWebConfigurerTest.App.class)
@AutoConfigureMockMvc
class SecurityWebConfigurerPermitAllTest {

    @Autowired
    MockMvc mvc;

    @Test
    void everyPathIsOpen() throws Exception {
        // An anonymous GET of /private, which the other tests send to the login page, reaches the
        // catch-all controller here.
        mvc.perform(get("/private")).andExpect(status().isOk());
    }
}
