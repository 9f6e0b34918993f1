/*
 * Exchanges the stored refresh token for a new OAuth token in the background and passes the result
 * to the provisioning manager. requestUpdate starts the service only while the app is in the
 * foreground. The IntentService then runs onHandleIntent on its worker thread, where the
 * synchronous Retrofit call is made. The constructor builds the Retrofit client once per service
 * instance, and the outcome is posted to the EventBus as an SSORefreshResponseMessage.
 */
package com.dalnetec.pilot.market;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dalnetec.eventbus.SSORefreshResponseMessage;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.net.GarminServicesServer;
import com.dalnetec.pilot.net.retrofit.GarminServicesRetrofitAPI;
import com.dalnetec.pilot.net.retrofit.TokenResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SSORefreshService extends IntentService {



    /**
     * Form fields for the token request. grant_type and client_id are fixed in the constructor,
     * and refresh_token is overwritten on each intent, so after the first call the map holds three
     * entries.
     */
    Map<String, String> params = new HashMap<String, String>( 3 );
    private Retrofit retrofit;
    public static final String URL_API_COMPONENT = "fly-garmin/api/";
    public GarminServicesRetrofitAPI api;

    public SSORefreshService() {
        super( "SSORefreshService" );

        params.put( "grant_type", "refresh_token" );
        params.put( "client_id", "GARMIN_PILOT" );

        // OkHttp
        OkHttpClient.Builder builder = PilotApplication.getOkHttpClient()
                .newBuilder();
        // Debuggable builds log full request and response bodies.
        if ( PilotApplication.isDebuggable() ) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel( HttpLoggingInterceptor.Level.BODY );
            builder.addInterceptor( logging );
        }
        OkHttpClient okHttpClient = builder.build();

        // Initialize the web services, Retrofit
        PilotApplication.getInstance().initWebServices();
        // Retrofit needs the base URL to end in a slash, which URL_API_COMPONENT supplies.
        String host = "https://" + GarminServicesServer.getInstance().getHost() + "/" + URL_API_COMPONENT;

        // Initialize retrofit
        retrofit = new Retrofit.Builder().baseUrl( host ).client( okHttpClient )
                .addConverterFactory( GsonConverterFactory.create() ).build();
        api = retrofit.create( GarminServicesRetrofitAPI.class );
    }

    @Override
    protected void onHandleIntent( Intent intent ) {

        ProvisioningAccountManager provisioningAccountManager = PilotApplication.getProvisioningAccountManager();
        TokenResponse tokenResponse = provisioningAccountManager.getTokenResponse();

        // Without a stored token nothing is requested and no SSORefreshResponseMessage is posted.
        if ( tokenResponse != null ) {
            String refreshToken  = tokenResponse.getRefreshToken();
            params.put( "refresh_token", refreshToken );

            try {
                // execute() blocks until the reply arrives, which onHandleIntent allows because it
                // runs off the main thread.
                Response<TokenResponse> response = api.exchangeRefreshTokenForAccessToken( params ).execute();

                // On success the manager stores the token and runs the account state again. A
                // non-success HTTP reply posts false; an IOException also posts false.
                if (response.isSuccessful()) {
                    provisioningAccountManager.updateTokenFromRefresh( response.body() );

                    EventBus.getDefault().post( new SSORefreshResponseMessage( true ) );

                } else {
                    EventBus.getDefault().post( new SSORefreshResponseMessage( false ) );
                }

            } catch ( IOException ioException ) {
                ioException.printStackTrace();
                EventBus.getDefault().post( new SSORefreshResponseMessage( false ) );
            }

        }

    }

    /**
     * A null context is ignored, and no refresh starts while the app is backgrounded.
     */
    public static void requestUpdate( Context ctx ) {
        if ( null == ctx )
            return;

        if ( ! PilotApplication.getInstance().isAppBackgrounded() ) {
            ctx.startService( new Intent( ctx, SSORefreshService.class ) );
        }
    }
}
