/*
 * Maps only the _id key; Gson skips every other key in the JSON.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a pending quiz-server notification; only their number is used.
 */
public class Notification {

    @SerializedName("_id")
    private String m_id;
}
