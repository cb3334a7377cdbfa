/*
 * Runs a TensorFlow Lite detection model on camera bitmaps and reduces each frame's detections to
 * one result code for a listener. classifyBitmap queues the frame on a thread pool, and
 * runRecognition then mirrors it, scales it to 300x300, writes normalized RGB floats into a reused
 * direct buffer and runs the interpreter. parseClassifierResult turns the output into boxes, flags
 * and a code. Timings, results and errors are posted through a Handler, so listener calls happen
 * on the Looper of the thread that created the helper. open must succeed and setClassifierType
 * must be called before frames are classified, and the gesture counters carry over from frame to
 * frame.
 */
package com.galravo.app.tensorflow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galreza.imagedetection.ClarityDetectionUtil;
import com.galravo.base.database.StAiResourceFileManager;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;

public class ClassifierHelper {
    /**
     * IMAGE_MEAN and IMAGE_STD map each 0–255 colour channel to (v − 128) / 128, so 0 becomes −1.0
     * and 255 becomes 0.9921875.
     */
    private static final int IMAGE_MEAN = 128;
    private static final float IMAGE_STD = 128.0f;
    private static final int NUM_CHANNEL = 3;
    private static final int BATCH_SIZE = 1;
    /**
     * These are the model input sides. Every frame is stretched to exactly this size, whatever its
     * aspect ratio.
     */
    public static final int IMG_WIDTH = 300;
    public static final int IMG_HEIGHT = 300;
    /**
     * A detection counts only if its score is strictly greater than 0.9, so a score of exactly 0.9
     * is ignored.
     */
    private static final float THRESHOLD = 0.9f;
    private final Interpreter.Options options = new Interpreter.Options();
    /**
     * Holds one 300x300 RGB frame as floats: 3 × 1 × 300 × 300 × 4 = 1,080,000 bytes, overwritten
     * for every frame.
     */
    private final ByteBuffer mImageData;//图像数据
    private final int[] mImagePixels = new int[IMG_WIDTH * IMG_HEIGHT];//图像像素数据
    private Interpreter mInterpreter;
    /**
     * These counters change only after a successful interpreter run, and the average is their
     * integer quotient: runs of 30 ms and 45 ms give 75 / 2 = 37.
     */
    private int recognizeCount;//识别次数
    private int totalRecognizeTime;//总识别时间
    private int averageRecognizeTime;//平均识别时间
    /**
     * After each run these are replaced by batch row 0 of the model output; the first ten slots
     * match the ten detections the output arrays hold.
     */
    private float[][] outputBoxes;//输出的目标框坐标
    private float[] outputClasses;//输出对应的类型
    private float[] outputScores;//输出对应的得分
    /**
     * Counts consecutive frames that contain the gesture. Any frame without it resets the count to
     * zero, and so does reaching two.
     */
    private int gestureUpTimes;//手势向上的次数
    private int gestureDownTimes;//手势向下的次数
    private IClassifierListener mClassifierListener;
    private final BaseHandler mHandler;
    private ClassifierType[] classifierTypes;
    /**
     * Rebuilt every frame in parseClassifierResult and handed to that frame's result, so a result
     * never shares its map with a later frame.
     */
    private Map<Integer, ClassifierBox> faceClassifierBoxMap = null;

    /**
     * Carries worker-thread messages to ClassifierHelper callbacks on the creating thread's
     * Looper. Messages are dropped without notice once the weakly held context has been collected,
     * while the helper itself is held strongly.
     */
    private static final class BaseHandler extends Handler {
        private static final int COMPLETION = 2;
        private static final int ERROR = 3;
        private static final int RECOGNIZE_TIME = 1;
        private final WeakReference<Context> reference;
        private final ClassifierHelper mClassifierHelper;

        @Override
        public void handleMessage(Message msg) {
            Context mContext = reference.get();
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case COMPLETION:
                    mClassifierHelper.onCompletion((ClassifierResult) msg.obj);
                    break;
                case ERROR:
                    mClassifierHelper.onError();
                    break;
                case RECOGNIZE_TIME:
                    mClassifierHelper.onRecognizeTimeCost((Long) msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the no-argument Handler constructor, so the thread that builds the helper must have
         * a Looper.
         */
        private BaseHandler(Context context, ClassifierHelper mClassifierHelper) {
            reference = new WeakReference<>(context);
            this.mClassifierHelper = mClassifierHelper;
        }
    }


    private Activity mContext;

    public ClassifierHelper(Activity context) {
        this.mContext = context;
        mImageData = ByteBuffer.allocateDirect(NUM_CHANNEL * BATCH_SIZE * IMG_WIDTH * IMG_HEIGHT * Float.BYTES);
        // Native byte order is set so the float layout matches what the interpreter reads straight
        // from the direct buffer.
        mImageData.order(ByteOrder.nativeOrder());
        outputClasses = new float[10];
        outputScores = new float[10];
        outputBoxes = new float[10][4];
        // Ten reusable box slots; parseClassifierResult fills each one with a new object on every
        // frame.
        classifierBoxes = new ClassifierBox[10];
        mHandler = new BaseHandler(context, this);
    }

    /**
     * runRecognition and close both hold this lock, so inferences never overlap and close waits
     * for a run in progress before freeing the interpreter.
     */
    private final byte[] lock = new byte[0];

    /**
     * Worker-thread pipeline for one frame. If the mirrored bitmap is null, the frame is dropped
     * with no callback, and a closed interpreter only logs. Any exception or OutOfMemoryError,
     * including one from parsing when setClassifierType was never called, posts ERROR instead.
     */
    private void runRecognition(final Bitmap bitmap,
                                final int uniqueIdentifier,
                                final int startTime) {
        synchronized (lock) {
            final long beginTime = System.currentTimeMillis();
            try {
                Bitmap newBitmap = ClarityDetectionUtil.turnBitmapByHorizontalMirror(bitmap);
                if (newBitmap == null) {
                    return;
                }
                convertBitmapToByteBuffer(newBitmap);
                // The buffer is the single model input. The outputMap keys 0, 1 and 2 are the
                // output tensor indices for boxes, classes and scores.
                Object[] inputArray = {mImageData};
                // These arrays are allocated fresh on each run, so the shared fields below are
                // pointed at new arrays and the old ones are not overwritten in place.
                float[][][] outputBoxes = new float[1][10][4]; //存放目标的坐标矩阵
                float[][] outputClasses = new float[1][10];      //存放识别出的结果对应的序号
                float[][] outputScores = new float[1][10];         // 存放目识别的得分
                Map<Integer, Object> outputMap = new HashMap<>(3);
                outputMap.put(0, outputBoxes);
                outputMap.put(1, outputClasses);
                outputMap.put(2, outputScores);
                if (mInterpreter != null) {
                    mInterpreter.runForMultipleInputsOutputs(inputArray, outputMap);
                    // Only batch row 0 is kept, since BATCH_SIZE is 1.
                    this.outputBoxes = outputBoxes[0];
                    this.outputClasses = outputClasses[0];
                    this.outputScores = outputScores[0];
                    //识别时间,毫秒
                    final long recognizeTime = (System.currentTimeMillis() - beginTime);
                    recognizeCount++;
                    totalRecognizeTime += recognizeTime;
                    //平均识别时间
                    averageRecognizeTime = totalRecognizeTime / recognizeCount;
                    // Timing is posted before the result on the same handler, so the listener gets
                    // onRecognizeTimeCost before onResult for a frame.
                    mHandler.obtainMessage(BaseHandler.RECOGNIZE_TIME, recognizeTime).sendToTarget();
                    //解析包裹目标值
                    mHandler.obtainMessage(BaseHandler.COMPLETION, parseClassifierResult(uniqueIdentifier, classifierTypes, newBitmap, startTime))
                            .sendToTarget();
                } else {
                    CLog.e("Interpreter已经关闭");
                }
            } catch (OutOfMemoryError error) {
                mHandler.obtainMessage(BaseHandler.ERROR).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.obtainMessage(BaseHandler.ERROR).sendToTarget();
            }
        }
    }

    /**
     * Treats box values as fractions of the bitmap size. On a 640x480 bitmap, left 0.25, top 0.5,
     * width 0.5 and height 0.25 give x=160, y=240 and a 320x120 crop. Returns null when the
     * rectangle is empty or runs past any edge.
     */
    private Bitmap getCroppedBitmap(Bitmap bitmap, ClassifierBox classifierBox) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int x = (int) (bitmapWidth * classifierBox.getLeftX());
        int y = (int) (bitmapHeight * classifierBox.getLeftY());
        int width = (int) (bitmapWidth * classifierBox.getWidth());
        int height = (int) (bitmapHeight * classifierBox.getHeight());
        CLog.e("x=" + x + " y=" + y + " width=" + width + " height=" + height);
        if (x >= 0 && y >= 0 && width > 0 && height > 0 && (x + width) <= bitmapWidth && (y + height) <= bitmapHeight) {
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        }
        return null;
    }

    /**
     * 解析识别结果
     */
    private ClassifierResult parseClassifierResult(final int uniqueIdentifier,
                                                   final ClassifierType[] classifierTypes,
                                                   final Bitmap bitmap,
                                                   final int startTime) {
        // Builds one box per detection slot and passes the model's four values to the
        // ClassifierBox constructor in index order 1, 0, 3, 2.
        for (int j = 0; j < outputBoxes.length; j++) {
            classifierBoxes[j] = new ClassifierBox(outputBoxes[j][1],
                    outputBoxes[j][0],
                    outputBoxes[j][3],
                    outputBoxes[j][2]);
        }
        //每帧新建，只含本帧的人脸框（上一帧的结果已交给主线程）
        faceClassifierBoxMap = new HashMap<>();
        boolean upSign = false;
        boolean downSign = false;
        boolean idCardFront = false;//身份证人像面是否清晰出现
        boolean idCardBack = false;//身份证国徽面是否出现
        boolean licenseFront = false;//执业证正面是否出现
        boolean licenseBack = false;//执业证反面是否出现
        boolean fileShow = false;//合同展示是否出现
        boolean signAction = false;//签署行为是否出现
        int faceCount = 0;//人脸个数
        ClassifierBox idCardFrontClassifierBox = null;
        // Scans all ten detections. Classes arrive as floats and are truncated to int before the
        // switch.
        for (int i = 0; i < outputScores.length; i++) {
            final float score = outputScores[i];
            if (score > THRESHOLD) {
                switch ((int) outputClasses[i]) {
                    case 0://人脸
                        // Faces are numbered from 1 in the order the model lists them, so the keys
                        // run from 1 to faceCount.
                        faceClassifierBoxMap.put(++faceCount, classifierBoxes[i]);
                        break;
                    case 1://手势向上
                        upSign = true;
                        break;
                    case 2://手势向下
                        downSign = true;
                        break;
                    case 3://身份证人像面,清晰时才有效
                        // The box is recorded even when the crop fails or the image is blurry. If
                        // one frame has several front detections, the last one sets both the box
                        // and the clarity flag.
                        idCardFrontClassifierBox = classifierBoxes[i];
                        Bitmap clipBitmap = getCroppedBitmap(bitmap, idCardFrontClassifierBox);
                        if (clipBitmap != null) {
                            idCardFront = ClarityDetectionUtil.detectBitmapClarity(clipBitmap);
                            if (idCardFront) {
                                CLog.e("清晰帧");
                            } else {
                                CLog.e("非清晰帧");
                            }
                        }
                        break;
                    case 4://身份证国徽面
                        idCardBack = true;
                        break;
                    case 5://执业证正面
                        licenseFront = true;
                        break;
                    case 6://执业证反面
                        licenseBack = true;
                        break;
                    case 7://合同展示
                    // Classes 7 and 8 both count as contract display, and 9 and 10 both count as
                    // signing.
                    case 8:
                        fileShow = true;
                        break;
                    case 9://签署行为
                    case 10:
                        signAction = true;
                        break;
                    default:
                        break;
                }
            }
        }
        //连续两帧检测到手势才算有效
        if (upSign) {
            gestureUpTimes++;
            CLog.e("手势向上总数" + gestureUpTimes);
        } else {
            gestureUpTimes = 0;
        }
        // For a gesture held over four frames, the counts go 1, then 2 (valid, reset to 0), then
        // 1, then 2 (valid, reset), so it fires on every second frame.
        boolean upSignIsValid = gestureUpTimes == 2;
        if (upSignIsValid) {
            gestureUpTimes = 0;
        }
        if (downSign) {
            gestureDownTimes++;
            CLog.e("手势向下总数" + gestureDownTimes);
        } else {
            gestureDownTimes = 0;
        }
        boolean downSignIsValid = gestureDownTimes == 2;
        if (downSignIsValid) {
            gestureDownTimes = 0;
        }
        // Logging only; it changes no state.
        showLog(faceCount, idCardFront, idCardBack, licenseFront, licenseBack,
                fileShow, signAction, upSignIsValid, downSignIsValid);
        int resultCode = getResultCode(classifierTypes, idCardFront, idCardBack, licenseFront,
                licenseBack, fileShow, signAction, upSignIsValid, downSignIsValid);

        return new ClassifierResult()
                .setUniqueIdentifier(uniqueIdentifier)
                .setStartTime(startTime)
                .setDoubleFaceInScreen(faceCount >= 2)
                .setResultCode(resultCode)
                .setBitmap(bitmap)
                .setClassifierBox(idCardFrontClassifierBox)
                .setClassifierBoxHashMap(faceClassifierBoxMap);
    }

    /**
     * Returns the first match in a fixed order: ID card front, ID card back, license front,
     * license back, contract display, gesture up, gesture down. A detection counts only if its
     * type was enabled, and the method returns -1 when nothing qualifies. A frame that shows both
     * ID card sides therefore reports only ID_CARD_FRONT.
     */
    private int getResultCode(ClassifierType[] classifierTypes,
                              final boolean idCardFront,
                              final boolean idCardBack,
                              final boolean licenseFront,
                              final boolean licenseBack,
                              final boolean fileShow,
                              final boolean signAction,
                              final boolean upSignIsValid,
                              final boolean downSignIsValid) {
        // Arrays.asList throws on a null array, so setClassifierType must have been called first;
        // the exception becomes an ERROR message in runRecognition. An empty type array makes
        // every code -1.
        List<ClassifierType> classifierTypeList = Arrays.asList(classifierTypes);
        if (classifierTypeList.contains(ClassifierType.ID_CARD_FRONT) && idCardFront) {
            return ClassifierCode.ID_CARD_FRONT.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.ID_CARD_BACK) && idCardBack) {
            return ClassifierCode.ID_CARD_BACK.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.LICENSE_FRONT) && licenseFront) {
            return ClassifierCode.LICENSE_FRONT.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.LICENSE_BACK) && licenseBack) {
            return ClassifierCode.LICENSE_BACK.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.FILE_SHOW) && fileShow) {
            return ClassifierCode.FILE_SHOW.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.GESTURE) && upSignIsValid) {
            return ClassifierCode.GESTURE_UP.getValue();
        }
        if (classifierTypeList.contains(ClassifierType.GESTURE) && downSignIsValid) {
            return ClassifierCode.GESTURE_DOWN.getValue();
        }
        return -1;
    }

    private void showLog(int faceCount,
                         boolean idCardFront,
                         boolean idCardBack,
                         boolean licenseFront,
                         boolean licenseBack,
                         boolean fileShow,
                         boolean signAction,
                         boolean upSignIsValid,
                         boolean downSignIsValid) {
        if (upSignIsValid) {
            CLog.e("手势朝上");
        }
        if (downSignIsValid) {
            CLog.e("手势朝下");
        }
        if (idCardFront) {
            CLog.e("身份证正面");
        }
        if (idCardBack) {
            CLog.e("身份证反面");
        }
        if (licenseFront) {
            CLog.e("执业证正面");
        }
        if (licenseBack) {
            CLog.e("执业证反面");
        }
        if (fileShow) {
            CLog.e("合同展示");
        }
        if (signAction) {
            CLog.e("签署行为");
        }
    }

    private void saveBitmapToVideoDir(Bitmap bitmap, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = AiOrderFileManager.getInstance().addPicFileInAiPicDir("888", "888", 888L, fileName);
            if (file == null || StFileUtil.getInstance().getFileSize(file) >= 10 * 1024 || !StFileUtil.getInstance().saveBitmap2File(bitmap, file.getAbsolutePath())) {
                CLog.e(fileName + "保存失败");
            } else {
                CLog.e(fileName + "保存成功");
            }
        }
    }

    /**
     * 将bitmap数据转换为ByteBuffer
     */
    private void convertBitmapToByteBuffer(Bitmap bitmap) {
        if (mImageData == null) {
            return;
        }
        ((Buffer) mImageData).rewind();
        Bitmap newBitmap = createBitmap(bitmap);
        // The loop below reads exactly 300 × 300 pixels and relies on createBitmap returning a
        // bitmap of the model size.
        newBitmap.getPixels(mImagePixels, 0, newBitmap.getWidth(), 0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        int pixel = 0;

        for (int i = 0; i < IMG_HEIGHT; ++i) {
            for (int j = 0; j < IMG_WIDTH; ++j) {
                // Pixels are ARGB ints. Alpha is dropped and R, G and B are written in that order,
                // row by row. For example, 0xFF80FF00 gives 0.0, 0.9921875 and −1.0.
                final int val = mImagePixels[pixel++];
                mImageData.putFloat((((val >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
                mImageData.putFloat((((val >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
                mImageData.putFloat(((val & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
            }
        }
    }

    /**
     * Returns at once and runs the frame on the thread pool. The caller's uniqueIdentifier and
     * startTime come back unchanged in the result so it can be matched to its frame.
     */
    public void classifyBitmap(final int uniqueIdentifier,
                               final Bitmap bitmap,
                               final int startTime) {
        StThreadPoolUtil.getInstance().execute(() -> runRecognition(bitmap, uniqueIdentifier, startTime));
    }

    private final ClassifierBox[] classifierBoxes;

    /**
     * 将bitmap缩放至模型输入尺寸
     */
    public Bitmap createBitmap(Bitmap bitmap) {
        int originalBitmapWidth = bitmap.getWidth();
        int originalBitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) IMG_WIDTH / originalBitmapWidth,
                (float) IMG_HEIGHT / originalBitmapHeight);
        return Bitmap.createBitmap(
                bitmap, 0, 0, originalBitmapWidth, originalBitmapHeight, matrix, true);
    }

    /**
     * 获取模型文件 device to buffer
     *
     * @return MappedByteBuffer
     * @throws IOException
     */
    private MappedByteBuffer loadModelFile() throws IOException {
        File file = StAiResourceFileManager.getInstance().queryModelFileInFileDir();
        if (file != null) {
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 FileChannel fileChannel = fileInputStream.getChannel()) {
                long startOffset = 0;
                long declaredLength = fileChannel.size();
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            }
        }
        return null;
    }

    /**
     * Must return true before frames are classified; otherwise each run only logs that the
     * interpreter is closed. A missing file or any exception while loading is logged and reported
     * as false.
     */
    public boolean open() {
        try {
            MappedByteBuffer modelFile = loadModelFile();
            if (modelFile == null) {
                return false;
            }
            //初始化Interpreter
            mInterpreter = new Interpreter(modelFile, options);
            return true;
        } catch (Exception e) {
            CLog.e("load model failed" + e);
            return false;
        }
    }

    /**
     * Waits for any inference in progress, then frees the interpreter, so later frames find it
     * null and are skipped. A second call does nothing, and open can create a new interpreter
     * afterwards.
     */
    public void close() {
        synchronized (lock) {
            if (mInterpreter != null) {
                //关闭Interpreter
                mInterpreter.close();
                mInterpreter = null;
            }
        }
    }

    /**
     * The listener is read on the handler thread. While none is set, callbacks are dropped.
     */
    public void setClassifierListener(IClassifierListener mClassifierListener) {
        this.mClassifierListener = mClassifierListener;
    }

    /**
     * Chooses which detections may produce a result code, and must be called before classifying.
     * The varargs array is stored as it is passed in.
     */
    public void setClassifierType(final ClassifierType... classifierTypes) {
        this.classifierTypes = classifierTypes;
    }

    private void onCompletion(ClassifierResult result) {
        if (mClassifierListener != null) {
            mClassifierListener.onResult(result);
        }
    }

    private void onError() {
        if (mClassifierListener != null) {
            mClassifierListener.onError();
        }
    }

    private void onRecognizeTimeCost(long time) {
        if (mClassifierListener != null) {
            mClassifierListener.onRecognizeTimeCost(time);
        }
    }

    public ClassifierType[] getClassifierType() {
        return this.classifierTypes;
    }
}
