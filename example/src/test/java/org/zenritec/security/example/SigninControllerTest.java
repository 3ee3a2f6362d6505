/*
 * Drives the example's whole sign-in cycle through MockMvc against the full application context,
 * carrying one mock session from request to request. It checks that a failure message shows once,
 * in the language of the failed request. It checks that a good sign-in redirects home and sets a
 * remember-me cookie that alone authenticates. It checks that sign-out cancels the cookie and
 * shows its flag once.
 */
package org.zenritec.security.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

@SpringBootTest
@AutoConfigureMockMvc
class SigninControllerTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Fails unless the page answers 200. Each call is also a read that can use up one-shot
     * messages kept in the session.
     */
    private String signinPage(MockHttpSession session) throws Exception {
        return mvc.perform(get("/signin").session(session)).andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
    }

    @Test
    void signinFailureAndSignoutFlow() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // A fresh session shows the form with neither the error marker nor the signed-out marker.
        assertThat(signinPage(session)).contains("<form").doesNotContain("class=\"error\"", "class=\"signout\"");

        // Wrong password (Chinese bundle) and empty user name: back to /signin, message shown once.
        mvc.perform(post("/signin").session(session).with(csrf()).header("Accept-Language", "zh-CN")
            .param("username", "admin").param("password", "bad")).andExpect(redirectedUrl("/signin"));
        // This GET sends no Accept-Language header, yet the message is in the failed post's
        // language, so it was resolved when the failure happened.
        assertThat(signinPage(session)).contains("登录失败：用户名或密码错误。");
        // The second read shows no error, so the message is removed once it has been shown.
        assertThat(signinPage(session)).contains("<form").doesNotContain("class=\"error\"");
        mvc.perform(post("/signin").session(session).with(csrf())
            .param("username", "").param("password", "admin123")).andExpect(redirectedUrl("/signin"));
        // With no language header the English text is used; an empty user name fails the same way
        // as a wrong password.
        assertThat(signinPage(session)).contains("Sign-in failed: wrong user name or password.");
        assertThat(signinPage(session)).doesNotContain("class=\"error\"");

        // Good sign-in with remember-me; the session id changes, so the new session is carried on.
        MvcResult signin = mvc.perform(post("/signin").session(session).with(csrf())
            .param("username", "admin").param("password", "admin123").param("remember-me", "on"))
            .andExpect(redirectedUrl("/home")).andReturn();
        // Sign-in succeeded with remember-me on, so a persistent cookie with a positive max age is
        // set.
        Cookie rememberMe = signin.getResponse().getCookie("remember-me");
        assertThat(rememberMe.getMaxAge()).isPositive();
        // Without the session, the remember-me cookie alone signs in (the chain shares the settings' key).
        mvc.perform(get("/home").cookie(rememberMe)).andExpect(status().isOk());
        // Takes the session bound to the sign-in request, which after the id change is the one
        // holding the signed-in user.
        session = (MockHttpSession) signin.getRequest().getSession(false);
        mvc.perform(get("/home").session(session)).andExpect(content().string(containsString(
            "Signed in as <span class=\"user\">admin</span>")));
        // A signed-in user asking for the sign-in page is sent to getHomePath.
        mvc.perform(get("/signin").session(session)).andExpect(redirectedUrl("/home"));
        // signinPage accepts any method, and a PUT is answered 404 with no view.
        mvc.perform(put("/signin").session(session).with(csrf())).andExpect(status().isNotFound());

        // Sign-out cancels the cookie; home asks for sign-in; the signed-out flag shows once.
        Cookie cancelled = mvc.perform(get("/signout").session(session)).andExpect(redirectedUrl("/signin"))
            .andReturn().getResponse().getCookie("remember-me");
        // A max age of zero tells the client to delete the remember-me cookie.
        assertThat(cancelled.getMaxAge()).isZero();
        // The session no longer authenticates, so the request is redirected to the sign-in page;
        // the pattern also matches an absolute URL.
        mvc.perform(get("/home").session(session)).andExpect(redirectedUrlPattern("**/signin"));
        // The signed-out marker shows on the first read after sign-out and is gone on the second.
        assertThat(signinPage(session)).contains("class=\"signout\"");
        assertThat(signinPage(session)).doesNotContain("class=\"signout\"");
    }
}
