/*
 * Holds a user profile as Gson deserializes it from JSON, with each @SerializedName key bound to
 * one private field and the nested streaks object read into a Streaks instance. Callers reach the
 * data through getter and setter pairs that only read or assign the field and run no checks. All
 * fields are boxed types, so a key missing from the payload leaves null, and code that unboxes a
 * Boolean or Long must test for that first.
 */
package com.velvovik.velvovik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class userfields {
    /**
     * The accessors for this field and mStreaks keep the m prefix in their names, getmCanClaim and
     * getmStreaks, unlike the other accessors in the class.
     */
    @SerializedName("canClaim")
    private Boolean mCanClaim;
    @SerializedName("streaks")
    private Streaks mStreaks;
    @SerializedName("amountWon")
    private Long mAmountWon;
    @SerializedName("contact")
    private String mContact;
    @SerializedName("contestWon")
    private Long mContestWon;
    /**
     * The elements are declared as Object, so Gson builds each contest as a generic map, list,
     * string, number or boolean, following whatever the JSON holds; callers must cast them before
     * use.
     */
    @SerializedName("contests")
    private List<Object> mContests;
    /**
     * The creation time stays as the raw JSON string; nothing here parses it.
     */
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("email")
    private String mEmail;

    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("isConnected")
    private Boolean mIsConnected;
    @SerializedName("isSuspended")
    private Boolean mIsSuspended;
    @SerializedName("inComplete")
    private Boolean mInComplete;

    /**
     * Read as a whole-number Long, so a JSON value with a fractional part fails to parse into this
     * field.
     */
    @SerializedName("lifeLine")
    private Long mLifeLine;
    @SerializedName("location")
    private String mLocation;
    @SerializedName("name")
    private String mName;
    @SerializedName("standard")
    private String mStandard;
    @SerializedName("streak")
    private Long mStreak;
    /**
     * The token is stored and returned as given, with no formatting or validation.
     */
    @SerializedName("token")
    private String mToken;
    /**
     * Bound to the "totakStreak" key; "totalStreak" further down is a separate key with its own
     * field.
     */
    @SerializedName("totakStreak")
    private Long mTotakStreak;
    @SerializedName("userName")
    private String mUserName;
    /**
     * The same underscore-prefixed "__v" and "_id" keys as in Dialogs, read through get_V and
     * get_id.
     */
    @SerializedName("__v")
    private Long m_V;
    @SerializedName("_id")
    private String m_id;
    /**
     * This field has no m prefix, but Gson matches it through the annotation, so the Java name
     * plays no part in parsing.
     */
    @SerializedName("coins")
    private Long coins;
    @SerializedName("totalStreak")
    private Long mTotalStreak;

    public Boolean getmCanClaim() {
        return mCanClaim;
    }

    public void setmCanClaim(Boolean mCanClaim) {
        this.mCanClaim = mCanClaim;
    }

    public Streaks getmStreaks() {
        return mStreaks;
    }

    public void setmStreaks(Streaks mStreaks) {
        this.mStreaks = mStreaks;
    }

    public Long getAmountWon() {
        return mAmountWon;
    }

    public void setAmountWon(Long mAmountWon) {
        this.mAmountWon = mAmountWon;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String mContact) {
        this.mContact = mContact;
    }

    public Long getContestWon() {
        return mContestWon;
    }

    public void setContestWon(Long mContestWon) {
        this.mContestWon = mContestWon;
    }

    public List<Object> getContests() {
        return mContests;
    }

    public void setContests(List<Object> mContests) {
        this.mContests = mContests;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }


    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public Boolean getIsConnected() {
        return mIsConnected;
    }

    public void setIsConnected(Boolean mIsConnected) {
        this.mIsConnected = mIsConnected;
    }

    public Boolean getIsSuspended() {
        return mIsSuspended;
    }

    public void setIsSuspended(Boolean mIsSuspended) {
        this.mIsSuspended = mIsSuspended;
    }

    public Long getLifeLine() {
        return mLifeLine;
    }

    public void setLifeLine(Long mLifeLine) {
        this.mLifeLine = mLifeLine;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getStandard() {
        return mStandard;
    }

    public void setStandard(String mStandard) {
        this.mStandard = mStandard;
    }

    public Long getStreak() {
        return mStreak;
    }

    public void setStreak(Long mStreak) {
        this.mStreak = mStreak;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public Long getTotakStreak() {
        return mTotakStreak;
    }

    public void setTotakStreak(Long mTotakStreak) {
        this.mTotakStreak = mTotakStreak;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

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

    public Long getCoins() {
        return coins;
    }

    public void setCoins(Long coins) {
        this.coins = coins;
    }
}
