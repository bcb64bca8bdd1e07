/*
 * Retrofit interface that sends a multipart POST to qqzone.php with seven text parts: id, api, qq,
 * sex, qun, nickname and sign. No file part is sent, and the response comes back unconverted.
 */
package com.jallazo.android.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ZhengjianQqzoneService {

    @Multipart
    @POST("/qqzone.php")
    Call<ResponseBody> submit(@Part("id") RequestBody id,
                              @Part("api") RequestBody api,
                              @Part("qq")RequestBody qq,
                              @Part("sex")RequestBody sex,
                              @Part("qun")RequestBody qun,
                              @Part("nickname")RequestBody nickname,
                              @Part("sign")RequestBody sign
                              );
}
