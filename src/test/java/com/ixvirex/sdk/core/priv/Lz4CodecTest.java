package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class Lz4CodecTest {

    @Test
    public void compressThenDecompressGivesTheInputBack() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            text.append("event ").append(i % 7).append(';');
        }
        // The two leading bytes are skipped by the offset passed to compress. 2000 repeats of
        // seven short patterns must pack to under half.
        byte[] input = ("xx" + text).getBytes(StandardCharsets.UTF_8);
        Lz4Codec codec = Lz4Codec.getInstance();
        assertTrue(codec.isAvailable());

        byte[] packed = codec.compress(input, 2, input.length - 2);
        assertTrue(packed.length < input.length / 2);
        byte[] unpacked = codec.decompress(packed, 0, packed.length);
        // Only the bytes from offset 2 on come back.
        assertArrayEquals(java.util.Arrays.copyOfRange(input, 2, input.length), unpacked);
    }
}
