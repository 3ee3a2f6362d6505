/*
 * Renders the home view with the signed-in user's name under the model key username, which the
 * test finds inside the user span.
 */
package org.zenritec.security.example;

import java.security.Principal;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * The protected home page.
 */
@Controller
public class HomeController {

    @GetMapping("/home")
    public String home(Principal principal, Model model) {
        model.addAttribute("username", principal.getName());
        return "home";
    }
}
