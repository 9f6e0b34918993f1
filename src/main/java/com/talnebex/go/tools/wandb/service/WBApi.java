package com.talnebex.go.tools.wandb.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit endpoints of the weight and balance server.
 */
public interface WBApi {

    /** The aircraft's weight and balance profile file. */
    @GET("WeightAndBalance/GetAircraftProfile.aspx")
    Call<ResponseBody> getAircraftProfiles(@Query("WBU") String username, @Query("ACREG") String acReg,
                                           @Query("END") String end);

    /** The picture of an aircraft type, by file name. */
    @GET("WeightAndBalance/Images/{name}")
    Call<ResponseBody> getAircraftImage(@Path("name") String name);

    /** Posts a prepared weight and balance e-mail request (the whole URL with its query). */
    @POST
    Observable<Response<ResponseBody>> postWBEmail(@Url String url);
}
