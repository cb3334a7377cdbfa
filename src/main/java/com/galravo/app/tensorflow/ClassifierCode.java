/*
 * Result codes 1–7 that are reported in ClassifierResult; the value -1, which means no match, has
 * no constant here.
 */
package com.galravo.app.tensorflow;

public enum ClassifierCode {
    GESTURE_UP(1),//手势朝上
    GESTURE_DOWN(2),//手势朝下
    ID_CARD_FRONT(3),//身份证正面
    ID_CARD_BACK(4),//身份证反面
    LICENSE_FRONT(5),//执业证正面
    LICENSE_BACK(6),//执业证反面
    FILE_SHOW(7);//合同展示

    private final int value;

    ClassifierCode(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
