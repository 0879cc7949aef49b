package com.valneria.media.utils;

import retrofit2.Retrofit;

/**
 * Receiver of request results: the request layer hands every answer or NetError to handleObject.
 */
public interface Handle {
    void loading();

    Retrofit retrofit();

    void handleObject(Object object);
}
