/*
 * Retrofit interface for a two-person form. submitNoFile posts the single-person text fields to
 * upload.php, while submit posts two name, age and image sets to 37.php.
 */
package com.jallazo.android.service;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ZhengjianDefaultTwoPhotoService {

    @Multipart
    @POST("/upload.php")
    Call<ResponseBody> submitNoFile(@Part("id") RequestBody id,
                              @Part("api") RequestBody api,
                              @Part("name")RequestBody name,
                              @Part("sex")RequestBody sex,
                              @Part("age")RequestBody age
                              );

    /**
     * Unlike submitNoFile, this variant sends no sex part. Retrofit writes parts in parameter
     * order, so the second person's fields follow the first image.
     */
    @Multipart
    @POST("/37.php")
    Call<ResponseBody> submit(@Part("id") RequestBody id,
                              @Part("api") RequestBody api,
                              @Part("name")RequestBody name,
                              @Part("age")RequestBody age,
                              @Part MultipartBody.Part image,
                              @Part("name2") RequestBody name2,
                              @Part("age2") RequestBody age2,
                              @Part MultipartBody.Part image2
                              );
}
