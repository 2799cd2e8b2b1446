/*
 * Holds one dialog record that Gson fills from JSON, with each @SerializedName key bound to one
 * private field that a plain getter and setter pair reads and writes. All fields are object types,
 * so a key missing from the JSON leaves its field null rather than a default value.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

public class Dialogs {

    @SerializedName("buttonText")
    private String mButtonText;
    @SerializedName("cmsType")
    private String mCmsType;
    @SerializedName("dialogKey")
    private String mDialogKey;
    @SerializedName("header")
    private String mHeader;
    @SerializedName("image")
    private String mImage;
    @SerializedName("text")
    private String mText;
    /**
     * The underscore-prefixed keys "__v" and "_id" map onto m_V and m_id, which are exposed as
     * get_V/set_V and get_id/set_id.
     */
    @SerializedName("__v")
    private Long m_V;
    @SerializedName("_id")
    private String m_id;

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String mButtonText) {
        this.mButtonText = mButtonText;
    }

    public String getCmsType() {
        return mCmsType;
    }

    public void setCmsType(String mCmsType) {
        this.mCmsType = mCmsType;
    }

    public String getDialogKey() {
        return mDialogKey;
    }

    public void setDialogKey(String mDialogKey) {
        this.mDialogKey = mDialogKey;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    /**
     * Returns a boxed Long, so a caller that unboxes it must allow for null when the key was
     * absent.
     */
    public Long get_V() {
        return m_V;
    }

    public void set_V(Long m_V) {
        this.m_V = m_V;
    }

    public String get_id() {
        return m_id;
    }

    public void set_id(String m_id) {
        this.m_id = m_id;
    }

}
