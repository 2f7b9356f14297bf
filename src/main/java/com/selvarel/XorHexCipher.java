/*
 * Turns an alphanumeric string into a hex string by XOR-ing each character with a repeating key,
 * prefixed by a number derived from the key. The key and prefix are static and are set by the
 * first constructor call that has a non-empty key, so every instance uses that key. main times one
 * sample encryption plus an empty loop and prints the seconds.
 */
package com.selvarel;

public class XorHexCipher {

    private static char[] key;

    private static String keyPrefix;

    
	public static void main(String[] args) {
		long begin = System.currentTimeMillis();
		
		XorHexCipher c = new XorHexCipher("lsllqxxl");
		System.out.println(c.encrypt("862720034171926"));
		
		for (int i = 0; i < 2147483; i++) {
			
		}
		long end = System.currentTimeMillis();
		double rs = (end - begin)/1000d;
		
		System.out.println(String.format("%1.3f-%2$s", rs, "s"));
	}
	
	private static final String prefixFormat = "%s-";
	
	public XorHexCipher(String key) {
		// the key is shared by all instances and only taken from the first one
		if (XorHexCipher.key == null || XorHexCipher.key.length == 0) {
			XorHexCipher.key = key.toCharArray();
		
			if (XorHexCipher.key.length > 0) {
				// The prefix is a base-31 hash of the first half of the key. For key "abcd", half
				// is 2 and i = 97 * 31 + 98 = 3105, giving the prefix "3105-". Int overflow can
				// make the number negative.
				int half = (XorHexCipher.key.length >> 1);
				int i = 0;
				for (int k = 0; k < half; k++) {
					int s = (int) XorHexCipher.key[k];
					i = i * 31 + s;
				}
				keyPrefix = String.format(prefixFormat, String.valueOf(i));
			}
		}
	} 
	
	public String encrypt(String s) {
		char[] array = s.toCharArray();
		StringBuilder result = new StringBuilder(keyPrefix);
		int k = 0;
		for (int i = 0; i < array.length; i++) {
			// Wraps the key index so the key repeats over inputs longer than the key.
			if (k == key.length) k = 0;
			
	
			// Only ASCII digits and upper and lower case letters are accepted. Any other
			// character, including a space, throws an Error rather than an exception.
			if ((array[i] > 47 && array[i] < 58) || (array[i] > 64 && array[i] < 91) || (array[i] > 96 && array[i] < 123)) {
				result.append(toHex(array[i] ^ key[k++]));
			} else {
				throw new Error(s + " : Strings that are not allowed!!! [ " + array[i] + " ]");
			}
		}
			

		return result.toString();
	}
	
  
	
    /**
     * Pads single hex digits so that small XOR results still take two characters; for example, 5
     * becomes "05".
     */
    private static String toHex(int i) {
        String s = Integer.toHexString(i);
        if (s.length() == 1) {
            s = '0' + s;
        }
        return s.toUpperCase();
    }
}
