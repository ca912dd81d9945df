/*
 * Declares a Retrofit GET whose whole target URL is given at each call.
 */
package com.raltedex.retrofit.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IGoogleApi {
    @GET
    Call<String> getDirections(@Url String url);
}
