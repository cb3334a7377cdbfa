package com.galravo.base.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public final class StFileUtil {

    private StFileUtil() {
    }

    private static class SingleHolder {
        private static final StFileUtil INSTANCE = new StFileUtil();
    }

    public static StFileUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 外部存储是否可用
     */
    public boolean isSdAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean deleteFile(String filePath) {
        return filePath == null || deleteFile(new File(filePath));
    }

    public boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /**
     * 删除目录及其中的所有文件
     */
    public boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    public void deleteFolder(String folderPath) {
        if (folderPath != null) {
            deleteDirectory(new File(folderPath));
        }
    }

    /**
     * 文件大小（字节），文件不存在时为0
     */
    public long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public String getJsonStringFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int len;
            while (offset < bytes.length && (len = fis.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += len;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean writeJsonString2File(File file, String jsonString) {
        if (file == null || jsonString == null) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            fos.write(jsonString.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存图片，按扩展名选择png或jpg格式
     */
    public boolean saveBitmap2File(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            return bitmap.compress(format, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean copyFileUsingFileChannels(File source, File dest) {
        try (FileChannel inputChannel = new FileInputStream(source).getChannel();
             FileChannel outputChannel = new FileOutputStream(dest).getChannel()) {
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
