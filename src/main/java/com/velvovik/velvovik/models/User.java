/*
 * Maps only the _id of the signUp reply; other keys are ignored.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the quiz-server user that signUp creates.
 */
public class User {

    @SerializedName("_id")
    private String m_id;
}
