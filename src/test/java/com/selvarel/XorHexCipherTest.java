package com.selvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XorHexCipherTest {

    @Test
    public void encryptXorsEachCharWithTheRepeatedKeyAsUpperHex() {
        // prefix: 31-hash of the key's first half ('a' = 97); 'A'^'a' = 0x20, 'b'^'b' = 0, '1'^'a' = 0x50
        assertEquals("97-200050", new XorHexCipher("ab").encrypt("Ab1"));
    }

    @Test
    public void encryptRejectsAnythingButAsciiLettersAndDigits() {
        XorHexCipher cipher = new XorHexCipher("ab");
        // Digits and both letter cases pass.
        assertEquals("97-51185838", cipher.encrypt("0z9Z"));
        // The ASCII characters just outside 0-9, A-Z and a-z, plus a space and a non-ASCII letter.
        for (String bad : new String[] {"/", ":", "@", "[", "`", "{", " ", "é"}) {
            // Rejection is thrown as an Error, not an Exception, so only Error is caught.
            try {
                cipher.encrypt("a" + bad);
                fail("accepted " + bad);
            } catch (Error expected) {
                // rejected
            }
        }
    }
}
