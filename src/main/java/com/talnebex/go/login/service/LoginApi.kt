/*
 * Declares the Retrofit HTTP calls for account login, corporate login, pilot profiles, account
 * routes, flight plan saving and arbitrary GET requests. Each returns an RxJava Observable, so a
 * request is only sent once something subscribes to it. Calls given an absolute URL ignore the
 * Retrofit base URL, while getPilotProfiles uses a relative path resolved against it. Login and
 * lookup calls hand back Gson JsonElement trees, whereas flight plan saving and the dynamic
 * requests return the raw ResponseBody for the caller to read.
 */
package com.talnebex.go.login.service

import com.google.gson.JsonElement

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginApi {


    /**
     * Sends the user name and password as form fields FPU and FPP in a URL-encoded POST body.
     */
    @POST("https://api1.example/IPRWeb/VerifyUser.aspx")
    @FormUrlEncoded
    fun accountLogin(@Field("FPU") user: String, @Field("FPP") password: String): Observable<JsonElement>

    /**
     * Same form login as accountLogin but with a company field DCOMP ahead of the DCU and DCP
     * credentials.
     */
    @POST("https://api1.example/Corp/MobileUserCheck.aspx")
    @FormUrlEncoded
    fun corpAccountLogin(@Field("DCOMP") company: String, @Field("DCU") user: String, @Field("DCP") password: String): Observable<JsonElement>

    /**
     * Parameters go in the query string, not a form body, and the path is relative to the base
     * URL.
     */
    @GET("iprweb/FPInfo.aspx")
    fun getPilotProfiles(@Query("FPU") username: String, @Query("END") end: String): Observable<JsonElement>

    /**
     * Posts the plain username and password form fields and returns the account's route data as
     * JSON.
     */
    @FormUrlEncoded
    @POST("https://api1.example/iprweb/iprmain.aspx")
    fun accountRoutes(@Field("username") user: String, @Field("password") password: String): Observable<JsonElement>

    @FormUrlEncoded
    @POST("https://api2.example/iPadFpEnterEditFlightPlan.exe")
    fun saveFileFlightPlan(@Field("CRN10") crn10: String,
                           @Field("CARRYUNAME") carruname: String,
                           @Field("NAVLOGRECNUM") navlogrecnum: String,
                           @Field("ENDNAVLOGRECNUM") endNavlogrecnum: String,
                           @Field("DEPARPT") deparpt: String,
                           @Field("ENDDEPARPT") endDeparpt: String,
                           @Field("ARRARPT") arrarpt: String,
                           @Field("ENDARRARPT") endArrarpt: String,
                           @Field("VFRIFR") vfrifr: String,
                           @Field("ENDVFRIFR") endVfrifr: String,
                           @Field("ACFTREG") avftreg: String?,
                           @Field("ENDACFTREG") endAcftreg: String?,
                           @Field("ACFTCALLSIGN") acftcallsign: String?,
                           @Field("ENDACFTCALLSIGN") endAcftcallsign: String?,
                           @Field("DEPTDATELCL") deptdatelcl: String,
                           @Field("ENDDEPTDATELCL") endDeptdatelcl: String,
                           @Field("DEPTTIMELCL") depttimelcl: String,
                           @Field("ENDDEPTTIMELCL") endDepttimelcl: String,
                           @Field("PICNAME") picname: String,
                           @Field("ENDPICNAME") endPicname: String,
                           @Field("SICNAME") sicname: String,
                           @Field("ENDSICNAME") endSicname: String,
                           @Field("TOTALSOULS") totalsouls: String,
                           @Field("ENDTOTALSOULS") endTotalsouls: String,
                           @Field("PICKUPFIX") pickupfix: String,
                           @Field("ENDPICKUPFIX") endPickupfix: String,
                           @Field("ARRALTNAPT") arraltnapt: String,
                           @Field("ENDARRALTNAPT") endArraltnapt: String,
                           @Field("FPRMK") fprmk: String,
                           @Field("ENDFPRMK") endFprmk: String,
                           @Field("FPROUTE") fproute: String,
                           @Field("ENDFPROUTE") endFproute: String,
                           @Field("FILETHIS") filethis: String,
                           @Field("ENDFILETHIS") endFilethis: String): Observable<ResponseBody>

    @GET
    fun dynamicUrlRequest(@Url url:String): Observable<ResponseBody>

    /**
     * Like dynamicUrlRequest, but the given string is sent unchanged as the Cookie header.
     */
    @GET
    fun dynamicUrlCookieRequest(@Url url:String, @Header("Cookie") userCookie:String): Observable<ResponseBody>
}
