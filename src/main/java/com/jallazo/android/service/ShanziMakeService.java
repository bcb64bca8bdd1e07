/*
 * Retrofit GET that sends id, diytxt and api as query parameters and returns the raw response
 * body.
 */
package com.jallazo.android.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShanziMakeService {

    @GET("/do.php")
    Call<ResponseBody> submit(@Query("id") String id, @Query("diytxt") String diytxt, @Query("api")String api);

}
