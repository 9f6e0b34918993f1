/*
 * Retrofit endpoint for push registration: one form-encoded POST to
 * PushNotifications/AndroidKey.aspx with six fields, returning the raw body as a Call. Fields
 * passed as null are left out.
 */
package com.talnebex.go.notifications

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationApi {
    @FormUrlEncoded
    @POST("PushNotifications/AndroidKey.aspx")
    fun subscribe (
        @Field("METHOD") method: String?,
        @Field("Device") dev: String?,
        @Field("USERID") userId: String?,
        @Field("TOKEN") token: String?,
        @Field("VERSION") version: String?,
        @Field("MACADDRESS") mac: String?
    ): Call<ResponseBody>
}
