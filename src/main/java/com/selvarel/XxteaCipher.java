/*
 * Encrypts a string with a password. Both are padded with NUL characters to at least 32 characters
 * and packed into little-endian 64-bit words. Mixing rounds then run over the text words, keyed by
 * password words 0 to 3, and each word is written as 16 hex digits. decrypt reverses the steps:
 * hex to words, inverse rounds, words to bytes with trailing zero bytes stripped, then UTF-8
 * decoding. isCjkChar and isMostlyPunctuation are separate text checks that main exercises
 * alongside the cipher.
 */
package com.selvarel;

import java.lang.Character.UnicodeBlock;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class XxteaCipher {
  
    /**
     * Minimum padded length in characters. Thirty-two one-byte characters make four 64-bit words,
     * and the key indexing reads only words 0 to 3.
     */
    private static int blockWidth = 32;
    private static long DELTA = 0x9e3779b9l;
    /**
     * NUL character, used both to pad inputs and to strip padding after decryption.
     */
    private static char padChar = 0;

    
    public static void main(String[] args) {
    	String entry = "adfkqwehf981264581726348967";
    	String en = encrypt(entry, "0");
    	System.out.println(en);
    	String de = decrypt(en, "-");
    	System.out.println(de);
    	System.out.println(isMostlyPunctuation(de));
    	System.out.println(isMostlyPunctuation("你好"));
    }
    

    public static String encrypt(String input, String password) {        
        
        // Padding counts characters, but the UTF-8 byte length can be larger and need not be a
        // multiple of 8; toLongs zero-fills the last word.
        input = padRight(input, blockWidth); // pad the string
        password = padRight(password, blockWidth); // to at least blockWidth characters
        byte[] inputBytes = input.getBytes(Charset.forName("UTF8"));
        byte[] passwordBytes = password.getBytes(Charset.forName("UTF8"));
        long[] v = toLongs(inputBytes); // convert from bytes to longs
        long[] k = toLongs(passwordBytes);
        v = encryptBlocks(v, k); // encrypt it
        String output = longsToHex(v); // now convert from longs to hex
        return output;
    }


    public static String decrypt(String input, String password) {
        // Inputs shorter than 32 characters are returned unchanged. encrypt output is at least 64
        // hex digits, because at least 32 bytes make four words of 16 digits each.
        if (input == null || input.length() < blockWidth) return input;
        long[] v = hexToLongs(input);
        password = padRight(password, blockWidth); // pad the string
        byte[] passwordBytes = password.getBytes(Charset.forName("UTF8"));
        long[] k = toLongs(passwordBytes); // convert password to long[]
        v = decryptBlocks(v, k); // decrypt them
        byte[] bytes = toBytes(v);// convert to byte[]
        input = new String(bytes, Charset.forName("UTF8"));
        return input;


    }
    
    private static long[] encryptBlocks(long[] v, long[] k) {
        final int n = v.length;

        if (n < 1) {
            return v;
        }
        int p, q;
        long z = v[v.length - 1], y = v[0], sum = 0, e;

        // The round count shrinks as data grows: four words give 6 + 13 = 19 rounds, and eight
        // words give 6 + 6 = 12.
        q = 6 + 52 / n;// six plus 52 divided by the length

        while (q-- > 0) {
            sum += DELTA;
            // Together with p & 3, e selects which of key words 0 to 3 each position uses.
            e = (sum >> 2) & 3;
            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p]
                        += (((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (k[(int) (p & 3 ^ e)] ^ z)));
            }
            y = v[0];
            // The last word is mixed with v[0] to close the ring; p equals n - 1 here after the
            // loop.
            z = v[n - 1] += ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4))
                    ^ ((sum ^ y) + (k[(int) (p & 3 ^ e)] ^ z));
        }
        return v;
    }

    private static long[] decryptBlocks(long[] v, long[] k) {
        final int n = v.length;

        if (n < 1) {
            return v;
        }
        int p, q;
        long z = v[v.length - 1], y = v[0], sum = 0, e;

        q = 6 + 52 / n;// six plus 52 divided by the length
        // Starts from encryption's final sum and steps back by DELTA each round, so the loop runs
        // q times and ends at zero.
        sum = q * DELTA;
        while (sum != 0) {
            e = (sum >> 2) & 3;
            // Visits positions in the reverse order of encryption and subtracts what encryption
            // added.
            for (p = n - 1; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4))
                        ^ ((sum ^ y) + (k[(int) (p & 3 ^ e)] ^ z));
            }
            z = v[n - 1];
            y = v[0] -= ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4))
                    ^ ((sum ^ y) + (k[(int) (p & 3 ^ e)] ^ z));
            sum -= DELTA;
        }
        return v;
    }


    private static long[] toLongs(byte[] input) {
        // Rounds up to whole 8-byte words. For example, 33 bytes give 5 words, the last holding
        // one byte and seven zeros.
        int len = input.length / 8 + (input.length % 8 == 0 ? 0 : 1);
        long[] output = new long[len];
        for (int x = 0; x < len - 1; x++) {
            output[x] = bytesToLong(input, x * 8);
        }
        byte[] tail = new byte[8];
        for (int x = (len - 1) * 8, y = 0; x < input.length; x++, y++) {
            tail[y] = input[x];
        }
        output[len - 1] = bytesToLong(tail, 0);
        return output;
    }

    private static byte[] toBytes(long[] input) {
        List<Byte> bytes = new ArrayList<Byte>();
        byte[] temp;
        for (int x = 0; x < input.length; x++) {
            temp = longToBytes(input[x]);
            for (int i = 0; i < 8; i++) {
                bytes.add(temp[i]);
            }
        }
        // Strips every trailing zero byte. This removes the padding, but also any zero bytes that
        // ended the real text.
        while (bytes.get(bytes.size() - 1) == padChar) {
            bytes.remove(bytes.size() - 1);
        }
        temp = new byte[bytes.size()];
        for (int x = 0; x < temp.length; x++) {
            temp[x] = bytes.get(x).byteValue();
        }
        return temp;
    }

    public static byte[] longToBytes(long value) {

        ByteBuffer buffer = ByteBuffer.allocate(8).order(
                ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(value);
        return buffer.array();
    }

    public static long bytesToLong(byte[] value, int offset) {
        ByteBuffer buffer = ByteBuffer.allocate(8).order(
                ByteOrder.LITTLE_ENDIAN);
        buffer.put(value, offset, 8);
        return buffer.getLong(0);
    }

    private static String longsToHex(long[] input) {
        String longHex;
        StringBuilder result = new StringBuilder();
        for (int x = 0; x < input.length; x++) {
            // Long.toHexString gives 16 digits for negative values but fewer for small positive
            // ones, so left zero-padding fixes every word at 16 digits.
            longHex = padLeft(Long.toHexString(input[x]), 16);
            result.append(longHex);
        }
        return result.toString();
    }

    private static long[] hexToLongs(String input) {
        long[] result = new long[input.length() / 16];
        for (int x = 0; x < result.length; x++) {
            // BigInteger parses 16 digits with the top bit set without overflow, and longValue
            // keeps the low 64 bits, which recovers negative words.
            BigInteger b = new BigInteger(
                    input.substring(x * 16, x * 16 + 16), 16);
            result[x] = b.longValue();
        }
        return result;
    }

    private static String padRight(String input, int length) {
        while (input.length() < length) {
            input += padChar;
        }
        return input;
    }

    private static String padLeft(String input, int length) {
        while (input.length() < length) {
            input = '0' + input;
        }
        return input;
    }
    
    public static boolean isCjkChar(char ch) {		
		UnicodeBlock ub = UnicodeBlock.of(ch);
		
		// Besides CJK ideographs, this also accepts the general punctuation, CJK symbols and
		// halfwidth/fullwidth blocks, so isMostlyPunctuation does not count such characters as
		// punctuation.
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
			 ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
			 ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
			 ub == UnicodeBlock.GENERAL_PUNCTUATION ||
			 ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
			 ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}

		return false;
	}
    
	public static boolean isMostlyPunctuation(String str) {
		// Scrub whitespaces and punctuation...
		str = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(str).replaceAll("").replaceAll("\\p{P}", "").trim();
		char[] chars = str.toCharArray();
		
		float sum = chars.length;
		float sum_punctuation = 0;
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isLetterOrDigit(chars[i]) && !isCjkChar(chars[i])) {
				sum_punctuation++;
			}
		}
		// true when more than 40% of the remaining characters are neither letters, digits nor CJK
		if (sum_punctuation / sum > 0.4) {
			return true;
		}	
		return false;
	}
}
