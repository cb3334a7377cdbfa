/*
 * Detects or crops an ID card in a bitmap using native routines that need a model file in the
 * app's files directory. Both public entry points store the first Context and the model path in
 * static fields. When the model file is absent, they copy it from the app assets and return false
 * or null instead of detecting. So the first call without the file gives no result, and later
 * calls use the copied file.
 */
package com.galreza.imagedetection;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IdcardIdentifyUtil {

    static {
        System.loadLibrary("stImageDetection");
    }

    private static String mFaceModelPath = null;
    private static Context mContext = null;

    private native static boolean identifyIdcard(Bitmap bitmap, String modelPath);

    private native static Bitmap cropIdcard(Bitmap bitmap, String modelPath);


    /**
     * 判断图片中是否有身份证
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static boolean judgeIdcard(Context context, Bitmap bitmap) {
        // Only the first Context passed is kept and later ones are ignored; copyFaceModel also
        // uses this Context to open the assets.
        if (mContext == null) {
            mContext = context;
        }
        if (mFaceModelPath == null) {
            mFaceModelPath = mContext.getFilesDir().getAbsolutePath() + "/haarcascade_frontalface_alt.xml";
        }
        File file = new File(mFaceModelPath);
        if (file.exists()) {
            return identifyIdcard(bitmap, mFaceModelPath);
        } else {
            copyFaceModel(file);
        }
        return false;
    }

    /**
     * 截取图片中的身份证，模型文件不存在时先复制模型并返回null
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static Bitmap cropIdcard(Context context, Bitmap bitmap) {
        if (mContext == null) {
            mContext = context;
        }
        if (mFaceModelPath == null) {
            mFaceModelPath = mContext.getFilesDir().getAbsolutePath() + "/haarcascade_frontalface_alt.xml";
        }
        File file = new File(mFaceModelPath);
        if (file.exists()) {
            // Calls the native two-argument overload, not this method.
            return cropIdcard(bitmap, mFaceModelPath);
        } else {
            copyFaceModel(file);
        }
        return null;
    }

    private static void copyFaceModel(final File file) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            is = mContext.getAssets().open("haarcascade_frontalface_alt.xml");
            fos = new FileOutputStream(file);
            int value = 0;
            // Copies one byte per read call into the file, which FileOutputStream has already
            // truncated.
            while ((value = is.read()) != -1) {
                fos.write(value);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();//不留空的或不完整的模型文件，下次重新复制
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // The output is closed before the asset stream, and each close error is only printed,
            // so one failing close does not skip the other.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    private native static String jniTest();

    public static String getJniTestString() {
        return jniTest();
    }
}
