/*
 * Plain Gson holder, filled by reflection from the matching JSON keys and exposed read-only. Boxed
 * types mean a missing key reads as null, not 0.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a quiz the user took part in. date is in seconds.
 */
public class PastQuizes {

    @SerializedName("_id")
    private String m_id;
    @SerializedName("topic")
    private String mTopic;
    @SerializedName("questionsno")
    private Integer mQuestionsno;
    @SerializedName("date")
    private Long mDate;

    public String getId() {
        return m_id;
    }

    public String getTopic() {
        return mTopic;
    }

    public Integer getQuestionsno() {
        return mQuestionsno;
    }

    public Long getDate() {
        return mDate;
    }
}
