package org.zenritec.security.http;

import java.util.List;

/**
 * The interface Security handler.
 *
 * @param <T> the interceptor type
 */
public interface SecurityHandler<T> {

    T tokenInterceptor();

    T authInterceptor(List<AuthSecure> authSecures);

    T basicInterceptor(List<BasicSecure> basicSecures);

    T signInterceptor(List<SignSecure> signSecures);
}
