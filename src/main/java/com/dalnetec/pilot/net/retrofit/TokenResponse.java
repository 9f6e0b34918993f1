/*
 * Holds one OAuth token answer and converts it both ways. Gson fills the fields by their
 * SerializedName keys, the JSONObject constructor reads the same keys, and toJson writes them
 * back.
 */
package com.dalnetec.pilot.net.retrofit;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/** An OAuth token answer: access and refresh token, their lifetimes (seconds) and the customer id. */
public class TokenResponse {
    /**
     * These key names are shared by Gson, the constructor and toJson, so renaming one key changes
     * all three.
     */
    static final String ACCESS_TOKEN = "access_token";
    static final String REFRESH_TOKEN = "refresh_token";
    static final String EXPIRES_IN = "expires_in";
    static final String REFRESH_TOKEN_EXPIRES_IN = "refresh_token_expires_in";
    static final String CUSTOMER_ID = "customerId";

    @SerializedName(ACCESS_TOKEN)
    private String accessToken;
    @SerializedName(REFRESH_TOKEN)
    private String refreshToken;
    @SerializedName(EXPIRES_IN)
    private long expiresIn;
    @SerializedName(REFRESH_TOKEN_EXPIRES_IN)
    private long refreshTokenExpiresIn;
    @SerializedName(CUSTOMER_ID)
    private String customerId;

    public TokenResponse(JSONObject json) {
        // A missing key leaves a string field null and a lifetime 0, so a lifetime of 0 cannot be
        // told apart from an absent one.
        accessToken = json.optString(ACCESS_TOKEN, null);
        refreshToken = json.optString(REFRESH_TOKEN, null);
        expiresIn = json.optLong(EXPIRES_IN, 0L);
        refreshTokenExpiresIn = json.optLong(REFRESH_TOKEN_EXPIRES_IN, 0L);
        customerId = json.optString(CUSTOMER_ID, null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ACCESS_TOKEN, accessToken);
            json.put(REFRESH_TOKEN, refreshToken);
            json.put(EXPIRES_IN, expiresIn);
            json.put(REFRESH_TOKEN_EXPIRES_IN, refreshTokenExpiresIn);
            json.put(CUSTOMER_ID, customerId);
        } catch (JSONException e) {
            // JSONException is a checked exception, and it is rethrown unchecked so toJson's
            // callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getAccessToken() { return accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public long getExpiresIn() { return expiresIn; }
    public long getRefreshTokenExpiresIn() { return refreshTokenExpiresIn; }
    public String getCustomerId() { return customerId; }
}
