package com.selvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XxteaCipherTest {

    @Test
    public void decryptWithTheSamePasswordRestoresTheText() {
        String plain = "bookmark 书签 #42";
        String cipher = XxteaCipher.encrypt(plain, "secret");

        // Lowercase hex only, in whole 8-byte blocks of 16 hex digits each.
        assertTrue(cipher.matches("[0-9a-f]+"));
        assertEquals(0, cipher.length() % 16);
        assertFalse(cipher.contains("bookmark"));
        assertEquals(plain, XxteaCipher.decrypt(cipher, "secret"));
        // A wrong password gives other text, not an exception.
        assertNotEquals(plain, XxteaCipher.decrypt(cipher, "other"));
    }

    @Test
    public void decryptPassesNullAndShortInputThrough() {
        assertNull(XxteaCipher.decrypt(null, "secret"));
        // Input shorter than one 16-digit block comes back unchanged.
        assertEquals("0123abcd", XxteaCipher.decrypt("0123abcd", "secret"));
    }

    @Test
    public void mostlyPunctuationCountsWhatIsLeftAfterWhitespaceAndPunctuation() {
        // whitespace and \p{P} are scrubbed first, so they never count
        assertFalse(XxteaCipher.isMostlyPunctuation(" hello, world!\n"));
        // CJK text counts as text
        assertTrue(XxteaCipher.isCjkChar('书'));
        assertFalse(XxteaCipher.isMostlyPunctuation("你好，世界。"));
        // symbols that are not \p{P} count against the text once they pass 40%
        assertTrue(XxteaCipher.isMostlyPunctuation("ab+$"));
        assertFalse(XxteaCipher.isMostlyPunctuation("abcd+$"));
        // Empty input does not count as mostly punctuation.
        assertFalse(XxteaCipher.isMostlyPunctuation(""));
    }
}
