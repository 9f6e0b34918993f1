package com.talnebex.go.appInitialization;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface S3Api {
    @GET("{fileName}")
    Observable<JsonElement> getMergeNumbers(@Path("fileName") String urlPart);

    @GET("ads/ads.json")
    Observable<Response<JsonElement>> getAds();

    @GET("ads/{imageName}")
    Observable<ResponseBody> getAdImage(@Path("imageName") String imageName);

    /* Garmin state JSON file */
    @GET("{fileName}")
    Observable<JsonElement> getGarminState(@Path("fileName") String fileName);

    /* Send Analytics data */
    @POST
    Call<ResponseBody> postAnalytics(@Url String url);


    /* Get MOS JSON file */
    @Streaming
    @GET("MOS/mos_data.json")
    Observable<ResponseBody> getMosJsonFile();

    /**
     * Fetches the zip file that holds the MOS airports database, streamed so it can be stored on the device.
     */
    @Streaming
    @GET("MOS/MOS_Airports.zip")
    Observable<ResponseBody> getMosZipFile();
}
