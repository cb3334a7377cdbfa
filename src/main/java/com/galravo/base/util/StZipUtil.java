/*
 * Extracts a zip archive into a directory, and packs a file or directory tree into a zip archive.
 * unZipFile walks the entries, skips directory entries, rejects any entry whose canonical path
 * leaves the target directory, and copies each file's bytes. zipFile opens the output and hands
 * off to the recursive zip(), which writes a directory entry and recurses into its children, or
 * copies a file's contents. The public methods report errors by printing the stack trace and
 * returning false.
 */
package com.galravo.base.util;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.log.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * * 功能:文件压缩工具类 *
 */

public final class StZipUtil {

    private StZipUtil() {
    }

    /**
     * 解压*
     *
     * @param zipFileString(压缩包路径) ,outPathString(解压后文件夹路径)
     */
    public static boolean unZipFile(String zipFileString, String outPathString) {
        // These are declared outside the try so the finally block can close the pair left open if
        // copying fails mid-entry. The ZipFile itself is closed by try-with-resources.
        InputStream inputStream = null;
        OutputStream os = null;
        try (ZipFile zipFile = new ZipFile(zipFileString)) {
            // The canonical base ends with a separator so the prefix test below cannot accept a
            // sibling such as "/out2" for base "/out". For example, entry "../x.txt" under
            // "/data/out" resolves to "/data/x.txt", fails the test, and ends extraction with
            // false.
            String basePath = new File(outPathString + File.separator).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                // Directories are created only as parents of extracted files, so empty directories
                // in the archive are not recreated.
                if (zipEntry.isDirectory()) {
                    continue;
                } else {
                    File file = new File(outPathString + File.separator + zipEntry.getName());
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
                    }
                    inputStream = zipFile.getInputStream(zipEntry);
                    // An existing file is truncated and overwritten by the FileOutputStream below.
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    os = new FileOutputStream(file);
                    int len;
                    byte[] data = new byte[1024 * 1024];
                    while ((len = inputStream.read(data)) > 0) {
                        os.write(data, 0, len);
                    }
                    os.flush();
                    // Closing per entry completes each file before the next one starts. The second
                    // close of these streams in the finally block has no effect.
                    os.close();
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Files extracted before an error stay on disk even though false is returned.
        return true;
    }

    /**
     * fileName is the path inside the archive: a directory "logs" holding "a.txt" yields the
     * entries "logs/" then "logs/a.txt".
     */
    private static void zip(ZipOutputStream out, String fileName, File file) throws IOException {
        if (file.isDirectory()){
            System.out.println("需要压缩的地址是目录");
            File[] f = file.listFiles();
            fileName = fileName + "/";
            // The trailing "/" marks the entry as a directory, which is what ZipEntry.isDirectory
            // checks, so unZipFile skips it.
            out.putNextEntry(new ZipEntry(fileName));
            System.out.println("目录名: " + fileName);
            for (File ff:f){
                zip(out,fileName + ff.getName(),ff);
                System.out.println("目录: " + fileName + ff.getName());
            }
        }else {
            System.out.println("需要压缩的地址是文件");
            // putNextEntry closes any still-open previous entry, so no closeEntry call is needed.
            out.putNextEntry(new ZipEntry(fileName));
            System.out.println("文件名: " + fileName);
            FileInputStream in = new FileInputStream(file);
            System.out.println("文件路径: " + file);
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.flush();
            in.close();
        }
    }

    /**
     * 压缩文件
     * @param vResPth   资源路径
     * @param zipPth    压缩包路径
     */
    public static boolean zipFile(String vResPth, String zipPth, IStProgressListener progressListener) {
        CLog.e("压缩中...");
        ZipOutputStream zos = null;
        try {
            // FileOutputStream creates zipPth or truncates an existing file at that path.
            zos = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(zipPth), new CRC32()));
            File file = new File(vResPth);
            // The root entry is the source's own name, so the archive holds no absolute paths.
            zip(zos, file.getName(), file);
            // finish writes the archive's central directory, and close in finally then releases
            // the file.
            zos.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩文件
     * @param vResPth   资源路径
     * @param zipPth    压缩包路径
     */
    public static boolean zipFile(String vResPth, String zipPth) {
        CLog.e("压缩中...");
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(zipPth), new CRC32()));
            File file = new File(vResPth);
            zip(zos, file.getName(), file);
            zos.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
