package com.dalnetec.pilot.net.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The account services API (relative to its api base url). */
public interface GarminServicesRetrofitAPI {
    /** OAuth refresh: grant_type, client_id and refresh_token as form fields. */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<TokenResponse> exchangeRefreshTokenForAccessToken(@FieldMap Map<String, String> params);
}
