/*
 * Outcome of a double-face check, with each constant paired with an integer code: exists 1, absent
 * 2, failed 3.
 */
package com.galravo.base.constant;

public enum DoubleFaceDetectionResult {
    RESULT_EXIST(1),//双脸检测结果是存在双脸

    RESULT_NON_EXIST(2),//双脸检测结果是没有双脸

    RESULT_FAILURE(3);//双脸检测失败


    /**
     * The code is fixed for each constant and read through getValue; it does not depend on the
     * declaration order.
     */
    private final int value;

    DoubleFaceDetectionResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
