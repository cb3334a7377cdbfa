/*
 * Resolves the AI resource files under the app's base storage directory: resource.zip at the root,
 * the asr archive and its unpacked folder under resource/asr, and the model file under
 * resource/ai. One shared instance is held by a static holder class. Each query method returns
 * null unless the entry exists and is of the expected kind, a file or a directory.
 */
package com.galravo.base.database;

import com.galravo.base.util.StFileUtil;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public final class StAiResourceFileManager extends StBaseFileManager {
    private static final String DIR_RESOURCE_ASR = "mobvoi";//这个作为dir内部的子目录 ，所以不用带上扩展名
    private static final String FILE_RESOURCE_ASR = "mobvoi.zip";
    private static final String FILE_RESOURCE_MODEL = "model.tflite";
    private static final String FILE_RESOURCES_RECORD = "resource.zip";

    private StAiResourceFileManager() {
    }

    private static class SingleHolder {
        private static final StAiResourceFileManager INSTANCE = new StAiResourceFileManager();
    }

    public static synchronized StAiResourceFileManager getInstance() {
        return StAiResourceFileManager.SingleHolder.INSTANCE;
    }

    /**
     * 该方法不删除resource资源目录下面的内容
     */
    public File addResourceZipFileInFileDir() {
        File sdDir = getBaseDir();
        if (sdDir == null) return null;

        try {
            // Returns the existing archive, or else a newly created empty file. Returns null when
            // creation fails or throws an IOException.
            File resourceRecord = new File(sdDir, FILE_RESOURCES_RECORD);
            if (resourceRecord.exists()) return resourceRecord;
            if (resourceRecord.createNewFile()) return resourceRecord;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean deleteResourceDir() {
        File sdDir = getBaseDir();
        // No storage means nothing to delete, so the method reports success.
        if (sdDir == null) return true;
        File resourceDir = new File(sdDir, "resource");
        return StFileUtil.getInstance().deleteDirectory(resourceDir);
    }

    public File queryAsrFileDirInFileDir() {
        File sdDir = getBaseDir();
        if (sdDir == null) return null;

        // Returns the unpacked folder only when it exists and is a directory. A plain file with
        // the same name gives null.
        File asrDir = new File(sdDir, "resource/asr/" + DIR_RESOURCE_ASR);
        if (asrDir.exists() && asrDir.isDirectory()) return asrDir;
        return null;
    }

    public File queryAsrFileInFileDir() {
        File sdDir = getBaseDir();
        if (sdDir == null) return null;

        File asrFile = new File(sdDir, "resource/asr/" + FILE_RESOURCE_ASR);
        if (asrFile.exists() && asrFile.isFile()) return asrFile;
        return null;
    }

    public File queryModelFileInFileDir() {
        File sdDir = getBaseDir();
        if (sdDir == null) return null;

        File modelFile = new File(sdDir, "resource/ai/" + FILE_RESOURCE_MODEL);
        if (modelFile.exists() && modelFile.isFile()) {
            return modelFile;
        }
        return null;
    }
}
