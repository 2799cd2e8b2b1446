/*
 * Retrofit turns each method into a request relative to ApiClients' base URL. GET methods send
 * their arguments as query parameters, and @FormUrlEncoded POSTs send them as form fields. A Call
 * does nothing until it is executed or enqueued. Replies are parsed by Gson into the declared
 * model, and JsonObject replies leave key lookup to the caller.
 */
package com.velvovik.velvovik.rest;

import com.google.gson.JsonObject;
import com.velvovik.velvovik.models.Dialogs;
import com.velvovik.velvovik.models.Notification;
import com.velvovik.velvovik.models.PastQuizes;
import com.velvovik.velvovik.models.Quiz;
import com.velvovik.velvovik.models.ReviewQuiz;
import com.velvovik.velvovik.models.Rule;
import com.velvovik.velvovik.models.User;
import com.velvovik.velvovik.models.userfields;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The quiz server's calls. Every uid or token is the Firebase uid.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("signin")
    Call<JsonObject> signin(@Field("contact") String contact, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("signup")
    Call<User> signUp(@Field("contact") String mobileNumber, @Field("uid") String uid, @Field("email") String email,
                      @Field("location") String city, @Field("name") String firstName, @Field("standard") String classInfo);

    @GET("dialogs")
    Call<List<Dialogs>> getDialogs(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("notifications/read")
    Call<JsonObject> markread(@Field("uid") String token);

    @GET("user")
    Call<userfields> user(@Query("uid") String token);

    @GET("quiz")
    Call<Quiz> quiz();

    @GET("notifications")
    Call<List<Notification>> notification(@Query("uid") String token);

    @FormUrlEncoded
    @POST("checkout")
    Call<JsonObject> checkout(@Field("uid") String token, @Field("amount") String amount);

    @GET("rules")
    Call<List<Rule>> cms(@Query("uid") String uid);

    /**
     * page is sent as a plain number in the query, one page per call.
     */
    @GET("pastquiz")
    Call<ArrayList<PastQuizes>> pastquiz(@Query("uid") String uid, @Query("page") int page);

    @FormUrlEncoded
    @POST("referral")
    Call<JsonObject> validateuser(@Field("uid") String uid, @Field("code") String code);

    /**
     * Each call fetches the one question at index within quizid.
     */
    @GET("review")
    Call<ReviewQuiz> revquestion(@Query("uid") String uid, @Query("quizid") String quizid, @Query("index") int index);
}
