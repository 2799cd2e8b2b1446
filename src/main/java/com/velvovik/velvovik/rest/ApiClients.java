/*
 * Caches one Retrofit instance with a Gson converter. It is rebuilt whenever the PRODUCTION value
 * no longer matches the cached base URL. synchronized keeps concurrent first calls from building
 * two.
 */
package com.velvovik.velvovik.rest;

import com.velvovik.velvovik.Mathongo;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the quiz server, at the same address as its socket (Mathongo.PRODUCTION).
 */
public class ApiClients {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String baseUrl = Mathongo.Companion.getPRODUCTION();
        // Comparing base URLs means a changed address takes effect on the next getClient call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
