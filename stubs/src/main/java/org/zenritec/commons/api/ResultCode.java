/*
 * Stand-in for the maker's commons ResultCode (not served by any registry).
 */
package org.zenritec.commons.api;

import java.io.Serializable;

public interface ResultCode extends Serializable {

    int getCode();

    String getMessage();
}
