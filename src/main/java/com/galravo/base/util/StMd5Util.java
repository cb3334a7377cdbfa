/*
 * Computes lowercase hexadecimal MD5 digests of a file's contents or of a string, passing
 * MessageDigest output through one shared hex formatter. Each public method returns null instead
 * of throwing when the input is unusable or hashing fails.
 */
package com.galravo.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class StMd5Util {

    private StMd5Util() {

    }

    /**
     * Formats each byte as exactly two hex digits, so a 16-byte MD5 digest becomes 32 characters.
     * Null or empty input gives null, not an empty string.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                // Masking with 255 maps the signed byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff". The value 10 becomes "a", which the check below pads to "0a".
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }

    public static String getFileMd5(File file) {
        // A null, missing or directory path returns null without opening anything.
        if (file != null && file.isFile()) {
            byte[] buffer = new byte[1024];
            FileInputStream fis = null;
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                while (true) {
                    int len;
                    if ((len = fis.read(buffer, 0, 1024)) == -1) {
                        break;
                    } else {
                        // Only the len bytes actually read are hashed, so a short final chunk adds
                        // no stale buffer bytes.
                        messageDigest.update(buffer, 0, len);
                    }
                }

                return bytesToHexString(messageDigest.digest());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }

    }

    public static String string2Md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset. A null string throws
            // NullPointerException, which is caught below, so the result is null.
            byte[] digest = messageDigest.digest(string.getBytes());
            return bytesToHexString(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
