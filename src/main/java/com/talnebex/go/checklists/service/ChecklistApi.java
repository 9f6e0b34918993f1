/*
 * Declares the Retrofit call that posts the username, password and an end marker as form fields
 * and returns the checklist download as raw JSON.
 */
package com.talnebex.go.checklists.service;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChecklistApi {

    @FormUrlEncoded
    @POST("CheckList/MobileDownload.aspx")
    Call<JsonElement> getChecklistsJson(
            @Field("USERNAME") String username,
            @Field("PASSWORD") String password,
            @Field("END") String end
    );

}
