/*
 * Reads the channel string from the running app's own APK file. getChannel opens the package code
 * path, findCentralDirectoryOffset finds the ZIP central directory through the
 * end-of-central-directory record, and findIdValue reads the APK Signing Block just before it and
 * walks its ID-value pairs for the channel ID. The value is parsed as JSON and its channel field
 * returned; any missing part or error gives null.
 */
package com.belnedor.sdk.wallchannel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 从 APK 签名块（APK Signing Block）中读取渠道号。
 * 渠道写在 ID 为 0x71777777 的键值对里，值是 UTF-8 JSON，如 {"channel":"123"}。
 */
public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    /**
     * Fixed size of the end-of-central-directory record when its comment is empty.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /**
     * @return 渠道号；APK 中没有渠道信息或读取失败时为 null
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        String apkPath = context.getPackageCodePath();
        if (apkPath == null) {
            return null;
        }
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "r");
            byte[] value = findIdValue(apk, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            String channel = json.optString(CHANNEL_KEY, null);
            // An empty channel string is also reported as null.
            return channel == null || channel.length() == 0 ? null : channel;
        } catch (Exception e) {
            // Parse and IO errors alike end in null; the finally block still closes the file.
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] findIdValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirOffset = findCentralDirectoryOffset(apk);
        // At least 32 bytes must come before the central directory: the 24-byte footer plus the
        // 8-byte size at the block start.
        if (centralDirOffset < 32) {
            return null;
        }
        // 签名块尾部：uint64 块大小 + 16 字节 magic，紧挨着中央目录
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // blockSize excludes the leading 8-byte size field; the upper limit keeps blockSize + 8
        // within an int for the array length.
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
            return null;
        }
        // The block begins with its own copy of the size, e.g. a directory at 10000 with size 4088
        // starts at 5904, and both copies must match.
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(apk, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        // 键值对：uint64 长度 + uint32 ID + 值
        int pos = 8;
        // end excludes the 24-byte footer, so pairs are read from offset 8 up to it.
        int end = (int) (blockSize + 8 - 24);
        while (pos + 12 <= end) {
            long pairLen = block.getLong(pos);
            // pairLen counts the 4-byte ID plus the value, so it must hold the ID and fit in what
            // is left; one bad length ends the whole search.
            if (pairLen < 4 || pairLen > end - pos - 8) {
                return null;
            }
            int pairId = block.getInt(pos + 8);
            if (pairId == id) {
                byte[] value = new byte[(int) pairLen - 4];
                block.position(pos + 12);
                block.get(value);
                return value;
            }
            // Skips the 8-byte length field plus the pair itself.
            pos += 8 + (int) pairLen;
        }
        return null;
    }

    /**
     * 在文件末尾找 End of Central Directory，返回其中记录的中央目录偏移。
     */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        // The ZIP comment is at most 0xffff bytes, so only that much plus the record needs
        // reading.
        int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        int tailSize = maxCommentSize + EOCD_MIN_SIZE;
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        // Starting from the shortest comment, a match needs both the signature and a comment
        // length field equal to the bytes after the record, so a signature inside the comment is
        // not taken by chance.
        for (int commentLen = 0; commentLen <= maxCommentSize; commentLen++) {
            int eocdPos = tailSize - EOCD_MIN_SIZE - commentLen;
            if (tail.getInt(eocdPos) == EOCD_SIGNATURE
                    && (tail.getShort(eocdPos + 20) & 0xffff) == commentLen) {
                // The offset is an unsigned 32-bit field, widened to long without sign extension.
                return tail.getInt(eocdPos + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        // ZIP and signing-block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
