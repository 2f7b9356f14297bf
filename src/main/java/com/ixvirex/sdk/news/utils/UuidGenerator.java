/*
 * Builds a 32-character uppercase hex ID by MD5-hashing 16 bytes from SecureRandom.
 */
package com.ixvirex.sdk.news.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class UuidGenerator {

	/**
	 * The method is synchronized on the class, so concurrent calls run one at a time.
	 */
	public synchronized static String generateRandomId(){
		Random random = new SecureRandom();
		byte[] array = new byte[16];
		random.nextBytes(array);
		
		byte[] bytes = getMd5Digest().digest(array);
		StringBuffer sb = new StringBuffer();
		byte highNibble = 0;
		byte lowNibble = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xF0 happens on an int, so the shift cannot sign-extend and both
			// nibbles fall in 0 to 15. For example, byte 0x3C gives high 3 (written "3") and low
			// 12 (written 'A'+2, "C").
			highNibble = (byte) ((bytes[i] & 0xF0) >> 4);
			lowNibble = (byte) (bytes[i] & 0x0F);
			if (highNibble < 0x0A) {
				sb.append((char)('0' + highNibble));
			} else {
				sb.append((char)('A' + (highNibble - 0x0A)));
			}
			
			if (lowNibble < 0x0A) {
				sb.append((char)('0' + lowNibble));
			} else {
				sb.append((char)('A' + (lowNibble - 0x0A)));
			}
		}
		
		return sb.toString();
	}

	private static MessageDigest getMd5Digest(){
		MessageDigest md5Digest = null;
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Digest;
	}
}
