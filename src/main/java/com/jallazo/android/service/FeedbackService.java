/*
 * Retrofit interface that posts user feedback as a multipart form with three named text parts:
 * body, email and component_name.
 */
package com.jallazo.android.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FeedbackService {

    @Multipart
    @POST("/api/v1/feedback")
    Call<ResponseBody> feedback(@Part("body") RequestBody body, @Part("email") RequestBody email, @Part("component_name") RequestBody componentName);
}
