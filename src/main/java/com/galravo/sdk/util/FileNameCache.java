package com.galravo.sdk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一次录制中各类截图的文件名缓存
 * 每次put都生成一个新的文件名（同一次录制内不重复），并按类型依次记录；开始录制时reset
 */
public class FileNameCache {
    private static final String SUFFIX = ".jpg";
    private static final String ID_CARD_FRONT_PHOTO = "idCardFrontPhoto";//身份证正面
    private static final String ID_CARD_BACK_PHOTO = "idCardBackPhoto";//身份证反面
    private static final String AGENT_LICENSE_FRONT_PHOTO = "agentLicenseFrontPhoto";//执业证正面
    private static final String AGENT_LICENSE_BACK_PHOTO = "agentLicenseBackPhoto";//执业证反面
    private static final String COMMON_PHOTO = "commonPhoto";//普通截图
    private static final String FACE_PHOTO = "facePhoto";//人脸
    private static final String FILE_SHOW_SCREEN_SHOT_PHOTO = "fileShowScreenShotPhoto";//合同展示录屏截图

    private final List<String> idCardFrontPhotoNameList = new ArrayList<>();
    private final List<String> idCardBackPhotoNameList = new ArrayList<>();
    private final List<String> agentLicenseFrontPhotoNameList = new ArrayList<>();
    private final List<String> agentLicenseBackPhotoNameList = new ArrayList<>();
    private final List<String> commonPhotoNameList = new ArrayList<>();
    private final List<String> facePhotoNameList = new ArrayList<>();
    private final List<String> fileShowScreenShotPhotoNameList = new ArrayList<>();

    /**
     * 生成新文件名并加入对应列表，如 idCardFrontPhoto_1.jpg
     */
    private synchronized String putNameInList(List<String> nameList, String prefix) {
        String name = String.format(Locale.US, "%s_%d%s", prefix, nameList.size() + 1, SUFFIX);
        nameList.add(name);
        return name;
    }

    public String putIdCardFrontPhotoNameInList() {
        return putNameInList(idCardFrontPhotoNameList, ID_CARD_FRONT_PHOTO);
    }

    public String putIdCardBackPhotoNameInList() {
        return putNameInList(idCardBackPhotoNameList, ID_CARD_BACK_PHOTO);
    }

    public String putAgentLicenseFrontPhotoNameInList() {
        return putNameInList(agentLicenseFrontPhotoNameList, AGENT_LICENSE_FRONT_PHOTO);
    }

    public String putAgentLicenseBackPhotoNameInList() {
        return putNameInList(agentLicenseBackPhotoNameList, AGENT_LICENSE_BACK_PHOTO);
    }

    public String putCommonPhotoNameInList() {
        return putNameInList(commonPhotoNameList, COMMON_PHOTO);
    }

    public String putFacePhotoNameInList() {
        return putNameInList(facePhotoNameList, FACE_PHOTO);
    }

    /**
     * 合同展示环节的录屏截图，如 fileShowScreenShotPhoto_3_1.jpg（3为环节序号）
     */
    public String putFileShowScreenShotPhotoNameInList(int step) {
        return putNameInList(fileShowScreenShotPhotoNameList, FILE_SHOW_SCREEN_SHOT_PHOTO + "_" + step);
    }

    /**
     * 第index张（从0开始）身份证正面截图的文件名，越界时返回null
     */
    public synchronized String getIdCardFrontPhotoNameInList(int index) {
        if (index < 0 || index >= idCardFrontPhotoNameList.size()) {
            return null;
        }
        return idCardFrontPhotoNameList.get(index);
    }

    public synchronized void reset() {
        idCardFrontPhotoNameList.clear();
        idCardBackPhotoNameList.clear();
        agentLicenseFrontPhotoNameList.clear();
        agentLicenseBackPhotoNameList.clear();
        commonPhotoNameList.clear();
        facePhotoNameList.clear();
        fileShowScreenShotPhotoNameList.clear();
    }
}
