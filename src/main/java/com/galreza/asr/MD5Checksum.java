/*
 * Computes MD5 digests of files, paths and streams and formats them as lowercase hex strings.
 * getBytesFromFile and getBytesFromInputStream return the 16-byte digest, not the file contents.
 * Every public overload ends in getMD5Checksum(byte[]), and each failure returns null, in most
 * cases after logging.
 */
package com.galreza.asr;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Checksum {
    private static final String TAG = "MD5Checksum";

    private static byte[] getBytesFromFile(String filename) {
        try {
            return getBytesFromInputStream(new FileInputStream(filename));
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Hashes the stream in 1024-byte chunks and closes it in finally whether hashing succeeds or
     * fails. A null stream returns before the try block.
     */
    private static byte[] getBytesFromInputStream(InputStream is) {

        if (is == null) {
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;

            do {
                numRead = is.read(buffer);
                // read may return 0 bytes, which are skipped, and the loop only ends at end of
                // stream (-1).
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);

            return complete.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }


    public static String getMD5Checksum(String filename) {
        return getMD5Checksum(getBytesFromFile(filename));
    }

    public static String getMD5Checksum(File file) {
        // A missing file returns null without logging or opening a stream.
        if (!file.exists()) {
            return null;
        }
        try {
            return getMD5Checksum(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static String getMD5Checksum(InputStream is) {
        return getMD5Checksum(getBytesFromInputStream(is));
    }

    public static String getMD5Checksum(byte[] b) {

        if (b == null) {
            return null;
        }

        // An empty digest array yields an empty string.
        String result = "";

        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces a three-digit hex string, and dropping its first digit keeps a
            // zero-padded pair. For byte 0x0A, 10 + 256 = 266 gives "10a" and then "0a". For byte
            // -1, 255 + 256 = 511 gives "1ff" and then "ff". A 16-byte digest becomes 32
            // characters.
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }
}
