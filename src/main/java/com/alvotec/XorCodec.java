package com.alvotec;

public class XorCodec {
	private char key[];
	private String prefix;

	public XorCodec(String str) {
		if (key == null || key.length <= 0) {
			key = str.toCharArray();
			if (key.length > 0) {
				int i = key.length >> 1, hash = 0;
				for (int j = 0; j < i; j++) {
					hash = key[j] + (hash * 31);
				}
				prefix = String.format("%s-", String.valueOf(hash));
			}
		}
	}

	private static String toHexByte(int x) {
		String hexStr = Integer.toHexString(x);
		return (hexStr.length() == 1 ? '0' + hexStr : hexStr).toUpperCase();
	}

	public String encode(String input) {
		char chars[] = input.toCharArray();
		StringBuilder sb = new StringBuilder(prefix);

		for (int i = 0, j = 0; i < chars.length; i++, j++) {
			if (j == key.length) {
				j = 0;
			}
			if ((chars[i] > '/' && chars[i] < ':')
					|| (chars[i] > '@' && chars[i] < '[')
					|| (chars[i] > '`' && chars[i] < '{')) {
				int code = chars[i] ^ key[j];
				sb.append(toHexByte(code));
				
			} else {
				throw new Error(input + " : Strings that are not allowed!!! [ "
						+ chars[i] + " ]");
			}
		}
		return sb.toString();
	}
}
