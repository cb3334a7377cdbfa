/*
 * Manages the single app.apk file in the base storage directory, held by one shared holder-based
 * instance. The file can be fetched, which creates it empty if needed, or deleted.
 */
package com.galravo.base.database;

import com.galravo.base.util.StFileUtil;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public final class StApkFileManager extends StBaseFileManager {
    private static final String FILE_APK = "app.apk";

    private StApkFileManager() {
    }

    private static class SingleHolder {
        private static final StApkFileManager INSTANCE = new StApkFileManager();
    }

    public static synchronized StApkFileManager getInstance() {
        return StApkFileManager.SingleHolder.INSTANCE;
    }

    public boolean deleteApkFile() {
        File sdDir = getBaseDir();
        // With no storage there is nothing to delete, so the method returns true.
        if (sdDir == null) return true;
        File apkFile = new File(sdDir, FILE_APK);
        return StFileUtil.getInstance().deleteFile(apkFile);
    }

    public File getApkFile() {
        File sdDir = getBaseDir();
        if (sdDir == null) return null;
        try {
            // Returns the existing file or a newly created empty one. Returns null if creation
            // fails or throws an IOException.
            File apkFile = new File(sdDir, FILE_APK);
            if (apkFile.exists()) {
                return apkFile;
            }
            if (apkFile.createNewFile()) {
                return apkFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
