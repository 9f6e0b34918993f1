/*
 * Declares Retrofit endpoints that POST form-encoded fields to three server pages and return each
 * raw response body as an RxJava Observable, so parsing is left to the caller. Login and aircraft
 * profile fetch send the same Method, LIC and LBP fields, while saving sends LIC, LBP and a single
 * FPD string.
 */
package com.talnebex.go.tools.elog.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogBookApi {

    @FormUrlEncoded
    @POST("AndroidCheckUser.aspx")
    fun postElogBookLogin(@Field("Method") method:String,
                      @Field("LIC") lic:String,
                      @Field("LBP") lbp:String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("AndroidGetAirCraftProfile.aspx")
    fun getAircraftProfiles(@Field("Method") method: String,
                            @Field("LIC") lic:String,
                            @Field("LBP") lbp:String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("AndroidRedirect.aspx")
    fun saveLogBook(@Field("LIC") lic:String,
                    @Field("LBP") lbp:String,
                    @Field("FPD") values:String):Observable<ResponseBody>

}
