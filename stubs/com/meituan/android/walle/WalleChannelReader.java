/*
 * Stand-in for com.meituan.android.walle.WalleChannelReader from Meituan's Walle library
 * (com.meituan.android.walle:library), which is not served on Maven Central. Only the member the
 * app calls is here. Like Walle, it reads the channel from the Walle entry (id 0x71777777, a JSON
 * object such as {"channel":"xyz"}) of the APK Signing Block of the installed APK, and returns
 * null when the APK has no signing block or no Walle entry.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    private WalleChannelReader() {
    }

    /**
     * The channel written by Walle into the installed APK, or null when there is none.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        String json;
        try {
            json = readChannelBlock(apk);
        } catch (IOException e) {
            return null;
        }
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.has(CHANNEL_KEY) ? object.getString(CHANNEL_KEY) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long centralDirOffset = findCentralDirOffset(file);
            if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
                return null;
            }
            // The block ends with: uint64 size of block, 16 bytes magic "APK Sig Block 42".
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long sizeInFooter = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // Total block size counts the leading uint64 size field too.
            long totalSize = sizeInFooter + 8;
            long blockStart = centralDirOffset - totalSize;
            if (sizeInFooter < 24 || blockStart < 0 || totalSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer block = read(file, blockStart, (int) totalSize);
            if (block.getLong(0) != sizeInFooter) {
                return null;
            }
            // The id-value pairs lie between the leading size field and the footer.
            int pos = 8;
            int pairsEnd = (int) totalSize - 24;
            while (pos + 12 <= pairsEnd) {
                long pairLength = block.getLong(pos);
                if (pairLength < 4 || pairLength > pairsEnd - pos - 8) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) pairLength - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pos += 8 + (int) pairLength;
            }
            return null;
        } finally {
            file.close();
        }
    }

    /**
     * Offset of the ZIP central directory, read from the End of Central Directory record, or -1.
     */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentSize = (int) Math.min(MAX_COMMENT_SIZE, fileSize - EOCD_MIN_SIZE);
        int tailSize = EOCD_MIN_SIZE + maxCommentSize;
        long tailStart = fileSize - tailSize;
        ByteBuffer tail = read(file, tailStart, tailSize);
        // Search backwards for the record whose comment length reaches exactly to the file end.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int eocd = tailSize - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(eocd) == EOCD_SIGNATURE
                    && (tail.getShort(eocd + 20) & 0xffff) == commentSize) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
