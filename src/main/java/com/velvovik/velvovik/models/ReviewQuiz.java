/*
 * Gson holder for one question returned by the review call. Options stay in JSON order, so the
 * 1-based answer n is getOptions().get(n - 1); e.g. correctAnswer 2 is index 1. Every field is
 * boxed, so check for null before unboxing.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one reviewed question with the user's answer. correctAnswer and chosenAnswer are
 * 1-based options; the times are in seconds and null when there is none.
 */
public class ReviewQuiz {

    @SerializedName("questionText")
    private String mQuestionText;
    @SerializedName("options")
    private List<Option> mOptions;
    @SerializedName("solution")
    private String mSolution;
    @SerializedName("correctAnswer")
    private Integer mCorrectAnswer;
    @SerializedName("chosenAnswer")
    private Integer mChosenAnswer;
    @SerializedName("hasAttempted")
    private Boolean mHasAttempted;
    @SerializedName("isCorrect")
    private Boolean mIsCorrect;
    /**
     * Times stay as the server's text, not numbers, so parse them before comparing.
     */
    @SerializedName("timeTaken")
    private String mTimeTaken;
    @SerializedName("winnerTime")
    private String mWinnerTime;
    @SerializedName("averageTime")
    private String mAverageTime;

    public String getQuestionText() {
        return mQuestionText;
    }

    public List<Option> getOptions() {
        return mOptions;
    }

    public String getSolution() {
        return mSolution;
    }

    public Integer getCorrectAnswer() {
        return mCorrectAnswer;
    }

    public Integer getChosenAnswer() {
        return mChosenAnswer;
    }

    public Boolean getHasAttempted() {
        return mHasAttempted;
    }

    public Boolean getIsCorrect() {
        return mIsCorrect;
    }

    public String getTimeTaken() {
        return mTimeTaken;
    }

    public String getWinnerTime() {
        return mWinnerTime;
    }

    public String getAverageTime() {
        return mAverageTime;
    }

    /**
     * Static, so Gson can create it without an outer ReviewQuiz; each option carries only its
     * text.
     */
    public static class Option {
        @SerializedName("value")
        private String mValue;

        public String getValue() {
            return mValue;
        }
    }
}
