/*
 * Read-only holder that Gson fills from the quiz call. Fields are boxed, so any absent key reads
 * as null. FutureeventsActivity checks date for null before formatting it. The ArrayList and
 * Instruction both serialize, so the instruction pages travel with the quiz in an intent.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of the next quiz. It is Serializable because it travels in intents to the
 * instruction and game screens. date is in seconds.
 */
public class Quiz implements Serializable {

    @SerializedName("_id")
    private String m_id;
    @SerializedName("topic")
    private String mTopic;
    @SerializedName("date")
    private Long mDate;
    @SerializedName("isLive")
    private Boolean mIsLive;
    @SerializedName("isLate")
    private Boolean mIsLate;
    /**
     * Kept as text; FutureeventsActivity parses it with Long.parseLong, so it must hold a whole
     * number there.
     */
    @SerializedName("topPrize")
    private String mTopPrize;
    @SerializedName("prizUrl")
    private String mPrizUrl;
    /**
     * InstructionActivity hands this list straight to its pager.
     */
    @SerializedName("instructions")
    private ArrayList<Instruction> mInstructions;

    public String getId() {
        return m_id;
    }

    public String getTopic() {
        return mTopic;
    }

    public Long getDate() {
        return mDate;
    }

    public Boolean getIsLive() {
        return mIsLive;
    }

    public Boolean getIsLate() {
        return mIsLate;
    }

    public String getTopPrize() {
        return mTopPrize;
    }

    public String getPrizUrl() {
        return mPrizUrl;
    }

    public ArrayList<Instruction> getInstructions() {
        return mInstructions;
    }
}
