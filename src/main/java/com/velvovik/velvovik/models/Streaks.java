/*
 * Carries the header and subHeader strings of a streak block that Gson reads into the streaks
 * field of userfields; either stays null when its key is absent.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

public class Streaks {

    @SerializedName("header")
    private String mHeader;
    @SerializedName("subHeader")
    private String mSubHeader;

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public String getSubHeader() {
        return mSubHeader;
    }

    public void setSubHeader(String mSubHeader) {
        this.mSubHeader = mSubHeader;
    }

}
