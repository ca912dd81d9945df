/*
 * Keeps one Retrofit client, built on first use, that returns responses as raw Strings.
 */
package com.raltedex.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitMaps {

    private static Retrofit retrofit = null;

    public  static Retrofit getMaps(String googleapi){
        // Only the first call's base URL is used; the argument of any later call is ignored.
        if(retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(googleapi)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
