package com.galravo.base.database;

import android.text.TextUtils;

import com.galravo.base.app.StBaseApplication;
import com.galravo.base.util.StFileUtil;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class StBaseFileManager {
    protected File getBaseDir() {
        boolean isExist = StFileUtil.getInstance().isSdAvailable();
        if (!isExist) return null;
        return StBaseApplication.getContext().getExternalFilesDir(null);
    }

    protected File getOrCreateSubDir(String subDirName) {
        File sdDir = getBaseDir();
        if (sdDir == null || TextUtils.isEmpty(subDirName)) return null;
        File audioDirectory = new File(sdDir, subDirName);
        if (!audioDirectory.exists()) {
            if (audioDirectory.mkdirs()) {
                return audioDirectory;
            }
        } else if (audioDirectory.isDirectory()) {
            return audioDirectory;
        } else if (audioDirectory.mkdirs()) {
            return audioDirectory;
        }
        return null;
    }
}
