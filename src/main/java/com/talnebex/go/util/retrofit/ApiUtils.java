/*
 * Hands out Retrofit service proxies, one per backend host, each built through RetrofitClient with
 * that host's base URL and a timeout in seconds. Every getter call builds a fresh OkHttpClient and
 * Retrofit instance, so a caller that reuses a service should keep the returned proxy rather than
 * call the getter again.
 */
package com.talnebex.go.util.retrofit;

import com.talnebex.go.appInitialization.S3Api;
import com.talnebex.go.breadcrumbs.service.BCApi;
import com.talnebex.go.checklists.service.ChecklistApi;
import com.talnebex.go.login.service.LoginApi;
import com.talnebex.go.navlogs.service.NavlogApi;
import com.talnebex.go.notifications.NotificationApi;
import com.talnebex.go.tools.elog.service.LogBookApi;
import com.talnebex.go.tools.wandb.service.WBApi;

public class ApiUtils {

    /**
     * The base URLs are public and non-final, so reassigning one changes the host used by later
     * getter calls but not by proxies already created; Retrofit rejects a base URL whose path does
     * not end in a slash.
     */
    public static String ipadserver = "https://mobileresource.provider.example/";
    public static String mobileNavlogs = "https://mobilenavlog.provider.example/";
    public static String mobilePushNotif = "https://mobilepush.provider.example/";
    public static String mobileChecklist = "https://mobilechecklist.provider.example/";
    public static String mobileBreadcrumbs = "https://mobilebreadcrumbs.provider.example/";
    public static String mobileWB = "https://mobilewb.provider.example/";
    public static String wwwfltplan = "https://www.provider.example/";
    public static String mobileLogBook = "https://logbook.provider.example/";

    public static S3Api getS3Service()
    {
        return RetrofitClient.getClient(ipadserver,15).create(S3Api.class);
    }
    public static NavlogApi getNavlogService()
    {
        // Navlog calls get 35 seconds each for connect, read and write, more than the 15 used by
        // most services here; breadcrumbs get 30.
        return RetrofitClient.getClient(mobileNavlogs, 35).create(NavlogApi.class);
    }
    public static NotificationApi getNotifService()
    {
        return RetrofitClient.getClient(mobilePushNotif, 15).create(NotificationApi.class);
    }
    public static ChecklistApi getChecklistService()
    {
        return RetrofitClient.getClient(mobileChecklist, 15).create(ChecklistApi.class);
    }

    public static WBApi getWBService()
    {
        return RetrofitClient.getClient(mobileWB, 15).create(WBApi.class);
    }

    public static BCApi getBCService()
    {
        return RetrofitClient.getClient(mobileBreadcrumbs, 30).create(BCApi.class);
    }

    public static LoginApi getLoginService()
    {
        return RetrofitClient.getClient(wwwfltplan, 15).create(LoginApi.class);
    }

    public static LogBookApi getLogBookApi(){
        return RetrofitClient.getClient(mobileLogBook, 15).create(LogBookApi.class);
    }
}
