/*
 * Holds one lazily built OkHttp client with a 15-second connect timeout and a 30-second read
 * timeout; getInstance is synchronized, so concurrent first calls still build only one.
 */
package com.brasavel.capsule.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that every request shares.
 */
public class GetOkhttpClient {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getInstance() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
