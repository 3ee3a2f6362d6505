/*
 * Stand-in for the maker's commons ServletAction (not served by any registry): the Spring MVC view
 * names that a controller returns.
 */
package org.zenritec.commons.web.servlet;

public interface ServletAction {

    /**
     * A redirect to the path, within the app.
     */
    default String redirect(final String path) {
        return "redirect:" + path;
    }

    /**
     * The template's view name.
     */
    default String template(final String template) {
        return template;
    }
}
