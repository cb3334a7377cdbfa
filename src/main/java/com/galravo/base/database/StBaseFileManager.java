/*
 * Base class for the file managers. It finds the app-specific external files directory and creates
 * named subdirectories inside it.
 */
package com.galravo.base.database;

import android.text.TextUtils;

import com.galravo.base.app.StBaseApplication;
import com.galravo.base.util.StFileUtil;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class StBaseFileManager {
    protected File getBaseDir() {
        // Returns null when external storage is reported unavailable. Otherwise it returns the
        // app-specific external files directory, which Android itself may also return as null.
        boolean isExist = StFileUtil.getInstance().isSdAvailable();
        if (!isExist) return null;
        return StBaseApplication.getContext().getExternalFilesDir(null);
    }

    protected File getOrCreateSubDir(String subDirName) {
        File sdDir = getBaseDir();
        // Returns null for a missing base directory or an empty name. An existing directory is
        // returned as it is; otherwise mkdirs must succeed.
        if (sdDir == null || TextUtils.isEmpty(subDirName)) return null;
        File subDir = new File(sdDir, subDirName);
        if (!subDir.exists()) {
            if (subDir.mkdirs()) {
                return subDir;
            }
        } else if (subDir.isDirectory()) {
            return subDir;
        } else if (subDir.mkdirs()) {
            return subDir;
        }
        return null;
    }
}
