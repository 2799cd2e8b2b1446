package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one quiz rule.
 */
public class Rule {

    @SerializedName("header")
    private String mHeader;
    @SerializedName("text")
    private String mText;

    public String getHeader() {
        return mHeader;
    }

    public String getText() {
        return mText;
    }
}
