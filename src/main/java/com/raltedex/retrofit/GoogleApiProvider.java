package com.raltedex.retrofit;

import android.content.Context;

import com.raltedex.retrofit.services.IGoogleApi;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import retrofit2.Call;

public class GoogleApiProvider {

    private Context context;

    public GoogleApiProvider(Context context) {
    }

    /**
     * Builds a driving Directions request from the first point to the second. Departure is set one
     * hour ahead, in seconds since the epoch, because traffic_model only applies when
     * departure_time is given.
     */
    public Call<String> getDirections(LatLng origen, LatLng destino)
    {
        String url = "/maps/api/directions/json?mode=driving&transit_routing_preferences=less_driving&";
        String urlall=url+"origin=" + origen.latitude + "," + origen.longitude + "&" +
                "destination=" + destino.latitude + "," + destino.longitude + "&" +
                "departure_time="+ (new Date().getTime() + (60*60*1000)) / 1000 + "&" +
                "traffic_model=best_guess" + "&" +
        "key=YOUR_GOOGLE_MAPS_API_KEY";

        String googleApiUrl=System.getProperty("raltedex.google.url", "https://maps.googleapis.com");

        // RetrofitMaps keeps the instance from its first call, so only the first base URL passed
        // there takes effect.
        return RetrofitMaps.getMaps(googleApiUrl).create(IGoogleApi.class).getDirections(googleApiUrl+urlall);
    }
}
