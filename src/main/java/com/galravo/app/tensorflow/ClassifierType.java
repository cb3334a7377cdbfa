package com.galravo.app.tensorflow;

/**
 * 当前环节需要识别的类型
 */
public enum ClassifierType {
    DOUBLE_FACE_DETECTION,//双人同框检测
    GESTURE,//手势（朝上/朝下）
    ID_CARD_FRONT,//身份证正面
    ID_CARD_BACK,//身份证反面
    LICENSE_FRONT,//执业证正面
    LICENSE_BACK,//执业证反面
    FILE_SHOW//合同展示
}
