/*
 * Retrofit interface that uploads one image plus an effect_id text part as a multipart POST and
 * returns the raw response body.
 */
package com.jallazo.android.service;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PhotoUploadService {

    @Multipart
    @POST("/upload/api")
    Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("effect_id") RequestBody id);
}
