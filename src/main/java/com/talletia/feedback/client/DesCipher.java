/*
 * Encrypts and decrypts strings with single DES in ECB mode with PKCS5 padding, passing ciphertext
 * around as Base64 text. encrypt and decrypt each rebuild the key from the raw bytes of the key
 * string. Both sides must therefore use the same string and the same default charset, or
 * decryption fails or yields different text.
 */
package com.talletia.feedback.client;

import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     *  ECB加密/解密算法
     */
    public static final String ALGORITHM = "DES";
    public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 生成一个DES key, 密钥长度：56位
     * 
     * @return 得到DES key
     */
    public static String generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keygen = KeyGenerator.getInstance(ALGORITHM);
        // Sets the generator to the 56-bit DES key size; the encoded key is 8 bytes.
        keygen.init(56);
        SecretKey deskey = keygen.generateKey();
        // Flag 10 combines Base64.URL_SAFE and NO_WRAP; encrypt and decrypt use the same value, so
        // output and input alphabets match.
        return new String(Base64.encode(deskey.getEncoded(), 10));
    }

    /**
     * 把字符串 keyStr 转换成 DES Key (SecretKey 可以被转换为 byte[])
     * 
     * @return DES 的 Key
     */
    private static Key toDesKey(byte[] keyStr) throws Exception {
        // DESKeySpec reads only the first 8 bytes and throws InvalidKeyException for fewer; the
        // 20-byte key in runSelfTest is cut to its first 8.
        DESKeySpec dks = new DESKeySpec(keyStr);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        return securekey;
    }

    /**
     * 加密
     * 
     * @return 加密结果
     */
    public static String encrypt(String data, String keyStr) throws Exception {
        // keyStr is not Base64-decoded, so a string from generateKey contributes its first 8
        // characters as key bytes.
        Key deskey = toDesKey(keyStr.getBytes());

        // 加密对象
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, deskey);

        // 加密，并把字节数组编码成字符串
        return new String(Base64.encode(cipher.doFinal(data.getBytes()), 10));
    }

    /**
     * 解密
     * 
     * @return 解密结果
     */
    public static String decrypt(String data, String keyStr) throws Exception {
        // Must mirror encrypt: same key string, same transformation and same Base64 flags.
        Key deskey = toDesKey(keyStr.getBytes());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        //把字符串解码为字节数组，并解密
        return new String(cipher.doFinal(Base64.decode(data,10)));

    }

    public static void runSelfTest(String[] args) throws Exception {
        String testText = "岂向苍天";
        System.out.println("原文: " + testText);

        String key = "feedback information";
        System.out.println("密钥: " + key + " size=" + key.getBytes().length);

        String cipherText = encrypt(testText, key);
        System.out.println("加密: " + cipherText);

        String clearText = decrypt(cipherText, key);
        System.out.println("解密: " + clearText);
    }


}
