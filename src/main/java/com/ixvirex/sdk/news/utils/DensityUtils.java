/*
 * Small conversion helpers: rounding dp to pixels with the system display density, Base64-encoding
 * a string's bytes, and producing a lowercase hex SHA-1 digest of a string.
 */
package com.ixvirex.sdk.news.utils;

import android.content.res.Resources;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DensityUtils {
	public static int dpToPx(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// 1.3 dp at density 2.0 gives 2.6 + 0.5 = 3.1, which becomes 3.
		float px = dip * density + 0.5f;
		return (int) px;
	}
	/**
	 * base64Encode
	 */
	public static String base64Encode(String code){
		 byte[] bytes = code.getBytes();
		 // Flag 0 is Base64.DEFAULT, so the output wraps long lines and ends with a newline.
		 return Base64.encodeToString(bytes, 0);
	}
	
	 public static String sha1Hex(String code) throws NoSuchAlgorithmException {
         MessageDigest sha1 = MessageDigest.getInstance("SHA1");
         byte[] shaBytes = sha1.digest(code.getBytes());
         StringBuffer hexValue = new StringBuffer();
         for (int i = 0; i < shaBytes.length; i++){
             // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with any
             // leading zero. For example, byte 0x0A becomes "10a" and then "0a", giving 40
             // characters in all.
             hexValue.append(Integer.toString((shaBytes[i] & 0xFF) + 0x100, 16).substring(1));
         }
         return hexValue.toString();
     }
}
