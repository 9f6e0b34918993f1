package com.talnebex.go.baronwx;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BaronSignature {
	
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";   //  hash-based message authentication code

	/**
	 * HMAC-SHA1 over UTF-8 bytes, with '/' mapped to '_' and '+' to '-'; '=' padding is kept. The
	 * 20-byte digest gives 28 Base64 chars. Flag 0 adds a trailing newline, which trim removes.
	 */
	public static String calculateRFC2104Hmac(String data, String key) throws java.security.InvalidKeyException, java.security.NoSuchAlgorithmException, java.lang.IllegalStateException{
	        
			Charset cs = Charset.forName("UTF-8");
	        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(cs), HMAC_SHA1_ALGORITHM);
	        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
	        mac.init(signingKey);

	        byte[] result = mac.doFinal(data.getBytes(cs));
	        
	        String base64 = Base64.encodeToString(result, 0);
	        base64 = base64.trim().replace("/", "_");
	        base64 = base64.replace("+", "-");
	        
	        return base64; 		 		
	}
	
	/**
	 * The signature covers only the key and the second, not the path. Its query separator depends
	 * on whether the path already has '?'. The URL is then Uri-encoded, keeping its separators.
	 */
	static String signRequest(String path, String accesskey, String accesssecret)
			throws java.security.InvalidKeyException, java.security.NoSuchAlgorithmException, java.lang.IllegalStateException{
		
		// The same second value must go into both sig and ts.
		long current_time_s = System.currentTimeMillis() / 1000;
		
		String sig_data = accesskey + ":" + String.valueOf(current_time_s);
		String sig = calculateRFC2104Hmac(sig_data, accesssecret);
		
		String final_path = path;
		String query = final_path.contains("?") ? "&" : "?";
	    final_path = final_path + query;
	    final_path += "sig=" + sig + "&ts=" + String.valueOf(current_time_s);
	    final_path = Uri.encode(final_path, ":/?&=");
		
		return final_path;
	}
	
}
