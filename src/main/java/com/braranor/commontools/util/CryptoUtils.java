package com.braranor.commontools.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a text key of at least 8 bytes; the cipher text is carried as
 * Base64 without line breaks.
 */
public class CryptoUtils {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CryptoUtils() {
    }

    public static String encrypt(String plainText, String key) throws Exception {
        // A new Cipher is made for each call, so no cipher state is shared between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
        // NO_WRAP keeps the text on one line. decrypt must decode with the same flag.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key));
        // A wrong key usually fails here with a padding error rather than returning garbage.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
    }

    private static SecretKey toKey(String key) throws Exception {
        // DESKeySpec uses the first 8 bytes. A shorter key throws InvalidKeyException, and keys
        // that differ only after byte 8 are the same key.
        DESKeySpec spec = new DESKeySpec(key.getBytes(UTF_8));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }
}
