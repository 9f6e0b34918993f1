/*
 * Retrofit declarations for the nav log service: one query returning the list as JSON, and one
 * unbuffered download of a file from an absolute URL.
 */
package com.talnebex.go.navlogs.service

import com.google.gson.JsonElement

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface NavlogApi {

    @GET("iPadNavlogWxItems.exe")
    fun getNavlogsJson(
        @Query("CRN10") crn10: String,
        @Query("CARRYUNAME") user: String,
        @Query("MODE") mode: String,
        @Query("END") end: String,
        @Query("DEVICE") device: String
    ): Observable<JsonElement>

    @Streaming
    @GET
    fun getNavlogFile(@Url url: String): Observable<ResponseBody>
}
