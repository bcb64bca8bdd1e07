/*
 * Retrofit interface that fetches the home page, converted into a PhotoHomePage object.
 */
package com.jallazo.android.service;

import com.jallazo.android.models.PhotoHomePage;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PhotoHomeService {
    @GET("api/v1/")
    Call<PhotoHomePage> photoHome();
}
