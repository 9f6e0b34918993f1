/*
 * Declares a Retrofit service for the breadcrumb server. It fetches the user's online breadcrumb
 * list by posting form-encoded Username and Password fields, and it uploads, downloads and deletes
 * a breadcrumb file by posting a JSON body. Each call returns an RxJava Observable of parsed JSON
 * or of the raw response body.
 */
package com.talnebex.go.breadcrumbs.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BCApi {

    @FormUrlEncoded
    @POST("Breadcrumbs_New/api/Getter/List")
    Observable<JsonElement> downloadOnlineList(@Field("Username") String username, @Field("Password") String password);

    @POST("Breadcrumbs_New/api/Uploader/Upload")
    Observable<ResponseBody> uploadBreadcrumbFile(@Body JsonObject jsonObject);

    @POST("Breadcrumbs_New/api/Getter/File")
    Observable<JsonElement> downloadBreadcrumbFile(@Body JsonObject jsonObject);

    @POST("Breadcrumbs_New/api/Uploader/Delete")
    Observable<ResponseBody> deleteServerBreadcrumbFile(@Body JsonObject jsonObject);
}
