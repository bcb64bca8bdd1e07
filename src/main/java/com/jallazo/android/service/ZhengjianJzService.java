/*
 * Retrofit interface that posts id, name and api as multipart text parts to jz.php and leaves the
 * raw response body for the caller to read.
 */
package com.jallazo.android.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ZhengjianJzService {

    @Multipart
    @POST("/jz.php")
    Call<ResponseBody> submit(@Part("id") RequestBody id,
                                    @Part("name")RequestBody name,
                                    @Part("api") RequestBody api
    );
}
