/*
 * Unpacks a zip archive into a directory, but only when the archive's checksum differs from the
 * one saved by the last unpacking. It also compresses byte arrays with gzip. extract reads the
 * saved value from md5sum.txt under the output path and computes the archive's checksum. If the
 * two differ, it deletes the old subtree and writes each entry after checking that its resolved
 * path stays inside the output directory. Only then does it save the new checksum.
 * deleteDirWithFile and gzip are public and can also be used on their own.
 */
package com.galreza.asr;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";
    private static final int BUFFER_SIZE = 0x1000; // 4K

    /**
     * 解压zip到指定的路径
     *
     * @param zipfile 要解压的zip文件对象
     * @param outPath 要解压到某个指定的目录下
     * @throws IOException
     */
    public static boolean extract(File zipfile, String outPath) throws IOException {
        // Adds a trailing separator so that the string concatenations below form child paths; for
        // example "/data/models" becomes "/data/models/".
        if (!outPath.endsWith(System.getProperty("file.separator"))) {
            outPath += System.getProperty("file.separator");
        }

        String md5LocalPath = outPath + "mobvoi/md5sum.txt";

        FileInputStream zipFileStream = new FileInputStream(zipfile);
        String localMd5sum = loadConfigMd5Sum(md5LocalPath);
        String gotMd5Sum = MD5Checksum.getMD5Checksum(zipFileStream);
        Log.i(TAG, localMd5sum + " " + gotMd5Sum);
        // A null saved value (no file yet, or a read error) never equals the computed string, so
        // extraction goes ahead; a match returns false without touching the disk.
        if (gotMd5Sum.equals(localMd5sum)) {
            return false;
        }

        // Removes the earlier extracted subtree, including the old checksum file, so files that
        // are not in the new archive do not linger.
        deleteDir(outPath + "mobvoi");

        File outputDirectory = new File(outPath);
        // If the output path exists as a plain file, it is removed so that mkdirs can create a
        // directory there.
        if (outputDirectory.isFile()) {
            outputDirectory.delete();
        }
        outputDirectory.mkdirs();

        FileInputStream fileInputStream = new FileInputStream(zipfile);
        ZipInputStream zipStream = new ZipInputStream(fileInputStream);
        ZipEntry entry;
        String targetFileName, dirName;
        while ((entry = zipStream.getNextEntry()) != null) {
            targetFileName = entry.getName();
            // A name that escapes the directory throws before anything is created; the exception
            // aborts the whole extraction and skips saving the checksum, so the next call tries
            // again.
            checkInsideDirectory(outputDirectory, targetFileName);
            if (entry.isDirectory()) {
                mkdirs(outputDirectory, targetFileName);
                continue;
            }

            // Parent folders may have no directory entry of their own, so they are created from
            // the file name's directory part, after the same containment check.
            dirName = dirpart(targetFileName);
            if (dirName != null) {
                checkInsideDirectory(outputDirectory, dirName);
                mkdirs(outputDirectory, dirName);
            }

            extractFile(zipStream, outputDirectory, targetFileName);
        }
        zipStream.close();

        // Runs only after every entry succeeded, so a partly finished extraction is redone on the
        // next call.
        saveConfigMd5sum(md5LocalPath, gotMd5Sum);
        return true;
    }

    private static void deleteDir(String path) {
        File file = new File(path);
        deleteDirWithFile(file);
    }

    /**
     * Deletes depth-first: plain files first, subdirectories recursively, then the now-empty
     * directory; a null, missing or non-directory argument is ignored.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file);
            }
        }
        dir.delete();
    }

    /**
     * Writes the current zip entry to a file under the parent directory.
     *
     * @param zipStream
     * @param parentDirectory
     * @param filename
     * @throws IOException
     */
    private static void extractFile(ZipInputStream zipStream, File parentDirectory, String filename) throws IOException {
        int count;
        byte data[] = new byte[BUFFER_SIZE];
        // Creates or truncates the target file; read returns -1 at the end of the current entry
        // rather than the archive, so only this entry's bytes are copied.
        try (BufferedOutputStream destination = new BufferedOutputStream(new FileOutputStream(new File(parentDirectory, filename)))) {
            while ((count = zipStream.read(data)) != -1) {
                destination.write(data, 0, count);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "..". With outputDir "/data/out", the name
     * "../etc/x" becomes "/data/etc/x" and is rejected, while "a/b" passes; appending the
     * separator to the prefix stops "/data/output" from matching.
     */
    private static void checkInsideDirectory(File outputDir, String name) throws IOException {
        String base = outputDir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = new File(outputDir, name).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
    }

    private static void mkdirs(File outputDir, String path) {
        File d = new File(outputDir, path);
        if (!d.exists()) {
            d.mkdirs();
        }
    }

    /**
     * Splits on File.separatorChar ('/' on Android): "a/b/c.txt" gives "a/b"; a name without a
     * separator gives null, meaning the file goes directly into the output directory.
     */
    private static String dirpart(String name) {
        int s = name.lastIndexOf(File.separatorChar);
        return s == -1 ? null : name.substring(0, s);
    }

    private static String trimStringByString(String text, String trimBy) {
        if (trimBy.length() == 0) {
            return text;
        }

        int beginIndex = 0;
        int endIndex = text.length();

        while (!text.substring(beginIndex, endIndex).endsWith(trimBy) && (endIndex > 0)) {
            endIndex += -(trimBy.length());
        }

        return text.substring(endIndex);
    }

    /**
     * Returns the first line of the checksum file, or null if the file is missing or unreadable;
     * errors are printed, not thrown.
     */
    private static String loadConfigMd5Sum(String configPath) {
        String configMD5Sum = null;
        BufferedReader in = null;
        if (new File(configPath).exists()) {
            try {
                FileInputStream fin = new FileInputStream(new File(configPath).getAbsolutePath());
                in = new BufferedReader(new InputStreamReader(fin));
                configMD5Sum = in.readLine();
            } catch (IOException ioce) {
                ioce.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return configMD5Sum;
    }

    /**
     * Overwrites the file because append is false; a write failure is only printed, and extract
     * still returns true.
     */
    private static void saveConfigMd5sum(String configPath, String configMD5Sum) {
        BufferedWriter out = null;
        try {
            FileOutputStream fout = new FileOutputStream(new File(configPath).getAbsolutePath(), false);
            out = new BufferedWriter(new OutputStreamWriter(fout));
            out.write(configMD5Sum);
        } catch (IOException ioce) {
            ioce.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * close must run before toByteArray because closing writes the remaining compressed data and
     * the gzip trailer; an IOException is rethrown unchecked.
     */
    public static byte[] gzip(byte[] data) {
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 使用默认缓冲区大小创建新的输出流
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            gzipOutputStream.flush();
            gzipOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Gzip Exception!");
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }
    }
}
