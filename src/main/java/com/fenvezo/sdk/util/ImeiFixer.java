/*
 * Normalizes an IMEI-length string by recomputing its Luhn check digit with the nested helper, and
 * logs the before and after values at debug level.
 */
package com.fenvezo.sdk.util;

public class ImeiFixer {

    /**
     * A 15-character input keeps its first 14 characters and gets a recomputed last digit. A
     * 14-character input gets the digit appended. Any other length is returned unchanged, and a
     * null input throws on length().
     */
    public static String completeImei(String oldimei) {
        int length = oldimei.length();

        String currentImei = oldimei;

        if (length == 15) {
            String nowimei = oldimei.substring(0, 14);
            String nowCheckSum = String.valueOf(LuhnChecksum.luhnCheckDigit(nowimei));
            currentImei = nowimei + nowCheckSum;
        } else if (length == 14) {
            String nowCheckSum = String.valueOf(LuhnChecksum.luhnCheckDigit(oldimei));
            currentImei = oldimei + nowCheckSum;
        }

        AdLog.debug("oldimei== " + oldimei + "  currentImei== " + currentImei);

        return currentImei;
    }


    private static class LuhnChecksum {

        // Luhn check digit over pairs of digits, each digit parsed as hex;
        // the second digit of every pair is doubled.
        public static int luhnCheckDigit(String id) {
            // Example for "12": sum = 1 + 2*2 = 5, giving 10 - 5 = 5. A doubled 7 becomes 14 and
            // counts as 14 - 9 = 5. Input must have even length, which the 14-character calls
            // above meet.
            int sum = 0;
            char[] digits = id.toCharArray();
            int len = digits.length;
            for (int i = 0; i < len; i += 2) {
                sum += (Integer.parseInt(String.valueOf(digits[i]), 16));

                int temp = Integer.parseInt(String.valueOf(digits[i + 1]), 16) * 2;
                if (temp < 10) {
                    sum += temp;
                } else {
                    sum += (temp - 9);
                }
            }

            // This is the remainder mod 10; a remainder of 0 gives check digit 0 rather than 10.
            int sparesToNextTen = sum % 10;
            if (sparesToNextTen == 0) {
                return 0;
            } else {
                return (10 - sparesToNextTen);
            }
        }
    }

}
