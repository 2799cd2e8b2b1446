package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one instruction page shown before a quiz; it travels inside Quiz.
 */
public class Instruction implements Serializable {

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
