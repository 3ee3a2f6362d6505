/*
 * Serves the sign-in and sign-out pages by handing off to the inherited signin and signout flows.
 * It supplies what those flows ask for through overrides: the template name, the path for a
 * signed-in user, the authentication handler, its remember-me services and the request locale. The
 * handler is the bean built in ExampleSecurityConfigurer. The remember-me services are read from
 * that handler, so both use one instance.
 */
package org.zenritec.security.example;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.zenritec.security.auth.authentication.servlet.AbstractAuthenticationServletAction;
import org.zenritec.security.auth.authentication.servlet.AbstractServletAuthenticationHandler;
import org.zenritec.security.auth.authentication.servlet.SecurityRememberMeServices;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;
import org.zenritec.security.config.SecurityConfigInfo;

/**
 * Sign-in and sign-out pages; its failure message comes from SigninController.properties.
 */
@Controller
public class SigninController extends AbstractAuthenticationServletAction {

    private final ServletAuthenticationHandler authenticationHandler;

    public SigninController(SecurityConfigInfo securityConfigInfo, ServletAuthenticationHandler authenticationHandler) {
        super(securityConfigInfo);
        this.authenticationHandler = authenticationHandler;
    }

    /**
     * The response parameter marks the request as handled when signin answers 404 with no view.
     */
    @RequestMapping(DEFAULT_SIGNIN_PAGE_URL)
    public Object signinPage(SessionStatus sessionStatus, ModelMap model, HttpServletResponse response) {
        // The test shows this route sending a signed-in user on to /home and answering a PUT with
        // 404.
        return signin(sessionStatus, model);
    }

    @GetMapping(DEFAULT_SIGNOUT_URL)
    public Object signoutPage(ModelMap model) {
        return signout(model);
    }

    @Override
    public String getSigninTemplate() {
        return "signin";
    }

    @Override
    protected String getHomePath() {
        return "/home";
    }

    @Override
    protected ServletAuthenticationHandler getAuthenticationHandler() {
        return this.authenticationHandler;
    }

    @Override
    protected SecurityRememberMeServices getRememberMeServices() {
        // The cast requires the injected handler to extend AbstractServletAuthenticationHandler;
        // any other implementation throws ClassCastException here.
        return ((AbstractServletAuthenticationHandler) this.authenticationHandler).getRememberMeServices();
    }

    @Override
    protected Locale resolveLocale(HttpServletRequest request, HttpServletResponse response) {
        // The locale comes from the request's locale resolution, so in the test a zh-CN
        // Accept-Language header selects the Chinese failure message.
        return RequestContextUtils.getLocale(request);
    }
}
