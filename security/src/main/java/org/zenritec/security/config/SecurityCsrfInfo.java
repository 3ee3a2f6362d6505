/*
 * Bindable CSRF settings with value-based equals and hashCode over the on/off switch and the list
 * of exempted path patterns.
 */
package org.zenritec.security.config;

import java.util.List;
import java.util.Objects;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * CSRF 设置：默认开启，可忽略部分路径.
 */
public class SecurityCsrfInfo {

    private boolean enabled = true;

    /**
     * Starts as an empty list; the setter accepts null, which equals and hashCode tolerate through
     * Objects.
     */
    private List<String> ignoredPatterns = CollUtil.list();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getIgnoredPatterns() {
        return ignoredPatterns;
    }

    public void setIgnoredPatterns(List<String> ignoredPatterns) {
        this.ignoredPatterns = ignoredPatterns;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, ignoredPatterns);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecurityCsrfInfo other = (SecurityCsrfInfo) obj;
        // Patterns compare through List.equals, so the same patterns in another order make two
        // settings objects unequal.
        return enabled == other.enabled
            && Objects.equals(ignoredPatterns, other.ignoredPatterns);
    }
}
