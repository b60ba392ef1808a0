// Stand-in for Meituan Walle's WalleChannelReader (channel reader); no registry serves Walle.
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
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that the Walle packager wrote into the installed APK. The packager adds
 * an ID-value pair to the APK Signing Block (the block just before the ZIP central
 * directory); its value is a UTF-8 JSON object with a "channel" string.
 */
public final class WalleChannelReader {
    /** Id of the pair the packager writes into the APK Signing Block. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] SIG_BLOCK_MAGIC =
            "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int SIG_BLOCK_FOOTER_SIZE = 24; // uint64 size + 16-byte magic

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null when the APK carries none or cannot be read. */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        File apk = apkFile(context);
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelJson(file);
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            return obj.has(CHANNEL_KEY) ? obj.optString(CHANNEL_KEY, null) : null;
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    private static File apkFile(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String path = info != null ? info.sourceDir : null;
        if (path == null) {
            path = context.getPackageCodePath();
        }
        return path == null ? null : new File(path);
    }

    private static String readChannelJson(RandomAccessFile file) throws IOException {
        long cdOffset = centralDirectoryOffset(file);
        if (cdOffset < SIG_BLOCK_FOOTER_SIZE + 8) {
            return null;
        }
        // Footer: uint64 block size (excluding this first size field), then the magic.
        ByteBuffer footer = read(file, cdOffset - SIG_BLOCK_FOOTER_SIZE, SIG_BLOCK_FOOTER_SIZE);
        long blockSize = footer.getLong(0);
        for (int i = 0; i < SIG_BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != SIG_BLOCK_MAGIC[i]) {
                return null; // No APK Signing Block, so no channel.
            }
        }
        long blockStart = cdOffset - blockSize - 8;
        if (blockSize < SIG_BLOCK_FOOTER_SIZE || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        // ID-value pairs: uint64 length (of id + value), uint32 id, value.
        int pos = 8;
        int end = block.capacity() - SIG_BLOCK_FOOTER_SIZE;
        while (pos + 12 <= end) {
            long pairLen = block.getLong(pos);
            if (pairLen < 4 || pairLen > end - pos - 8) {
                return null;
            }
            int id = block.getInt(pos + 8);
            if (id == CHANNEL_BLOCK_ID) {
                int valueLen = (int) pairLen - 4;
                return new String(block.array(), pos + 12, valueLen, StandardCharsets.UTF_8);
            }
            pos += 8 + (int) pairLen;
        }
        return null;
    }

    /** Offset of the ZIP central directory, from the End of Central Directory record; -1 if none. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        // Scan back for a record whose comment length reaches exactly the end of the file.
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == tailSize - pos - EOCD_MIN_SIZE) {
                long cdSize = tail.getInt(pos + 12) & 0xffffffffL;
                long cdOffset = tail.getInt(pos + 16) & 0xffffffffL;
                long eocdOffset = length - tailSize + pos;
                return cdOffset + cdSize <= eocdOffset ? cdOffset : -1;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
