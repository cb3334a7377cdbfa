/*
 * Carries one frame's classification outcome from ClassifierHelper to the listener.
 * ClassifierHelper builds it with the chained setters, each of which returns the same object, and
 * the listener reads it through the getters. The identifier and start time are copied unchanged
 * from classifyBitmap so callers can match a result to the frame they submitted.
 */
package com.galravo.app.tensorflow;

import android.graphics.Bitmap;

import java.util.Map;

public class ClassifierResult {
    private boolean doubleFaceInScreen;
    /**
     * Holds a ClassifierCode value, or -1 when no enabled detection qualified.
     */
    private int resultCode;
    private Bitmap bitmap;
    /**
     * The frame's last ID-card-front box, set even when that side was judged unclear; it is null
     * if none was detected.
     */
    private ClassifierBox classifierBox;
    private int startTime;
    private int uniqueIdentifier;
    /**
     * Face boxes keyed 1, 2, … in model order; the map is empty when no face passed the threshold.
     */
    private Map<Integer, ClassifierBox> classifierBoxHashMap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ClassifierBox getClassifierBox() {
        return classifierBox;
    }

    public Map<Integer, ClassifierBox> getClassifierBoxHashMap() {
        return classifierBoxHashMap;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public boolean isDoubleFaceInScreen() {
        return doubleFaceInScreen;
    }

    public ClassifierResult setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ClassifierResult setClassifierBox(ClassifierBox classifierBox) {
        this.classifierBox = classifierBox;
        return this;
    }

    public ClassifierResult setClassifierBoxHashMap(Map<Integer, ClassifierBox> classifierBoxHashMap) {
        this.classifierBoxHashMap = classifierBoxHashMap;
        return this;
    }

    public ClassifierResult setDoubleFaceInScreen(boolean doubleFaceInScreen) {
        this.doubleFaceInScreen = doubleFaceInScreen;
        return this;
    }

    public ClassifierResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public ClassifierResult setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public ClassifierResult setUniqueIdentifier(int uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
        return this;
    }
}
