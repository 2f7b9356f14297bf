package com.alvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XorCodecTest {

    @Test
    public void encodeXorsEachCharWithTheRepeatedKeyAsUpperHex() {
        // prefix: 31-hash of the key's first half, 'a' * 31 + 'b' = 3105;
        // A^a=20 b^b=00 1^c=52 c^d=07, then the key starts over: 0^a=51
        assertEquals("3105-2000520751", new XorCodec("abcd").encode("Ab1c0"));
    }

    @Test
    public void encodeRejectsAnythingButAsciiLettersAndDigits() {
        XorCodec codec = new XorCodec("ab");
        // Key "ab" gives the prefix 'a' = 97; 0^a=51, z^b=18, 9^a=58, Z^b=38.
        assertEquals("97-51185838", codec.encode("0z9Z"));
        // Each character sits just outside a digit or letter range, plus a space and a non-ASCII
        // letter.
        for (String bad : new String[] {"/", ":", "@", "[", "`", "{", " ", "é"}) {
            // Rejection is thrown as an Error, so the catch below takes Error rather than
            // Exception.
            try {
                codec.encode("a" + bad);
                fail("accepted " + bad);
            } catch (Error expected) {
                // rejected
            }
        }
    }
}
