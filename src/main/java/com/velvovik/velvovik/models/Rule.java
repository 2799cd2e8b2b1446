/*
 * Gson fills header and text from the same-named JSON keys. The rules call returns a list of
 * these, and Instruction reuses both fields unchanged.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one quiz rule. Serializable, since instructions (its subclass) travel in intents.
 */
public class Rule implements Serializable {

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
