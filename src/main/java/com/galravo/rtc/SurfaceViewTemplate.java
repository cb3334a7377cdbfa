/*
 * SurfaceView that draws incoming I420 frames as bitmaps on a background thread, scaled to fill
 * the view with any excess cropped evenly from both sides. addData queues a frame only when the
 * queue is empty, so new frames are dropped while one is pending. A DrawThread is started in
 * surfaceCreated and stopped through its running flag in surfaceDestroyed. For each frame it takes
 * from the queue, it reorders the chroma to NV21, converts the result with NV21ToBitmap and draws
 * it between lockCanvas and unlockCanvasAndPost. An optional listener receives a drawn bitmap at
 * most once per FRAME_CALLBACK_INTERVAL milliseconds.
 */
package com.galravo.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.LinkedBlockingQueue;

public class SurfaceViewTemplate extends SurfaceView {

    private Context mContext;
    private DrawThread mThread = null;

    /**
     * Minimum milliseconds between listener callbacks; because lastFrameCallbackTimestamp starts
     * at 0, the first drawn frame always triggers one.
     */
    private static long FRAME_CALLBACK_INTERVAL = 1000;
    private long lastFrameCallbackTimestamp = 0;

    private SurfaceHolder mSurfaceHolder;

    //imagedata queue
    private LinkedBlockingQueue<SurfaceViewData> linkedBlockingQueue = new LinkedBlockingQueue<>();

    private IFrameBitmapListener mFrameBitmapListener;

    private NV21ToBitmap mNV21ToBitmap;

    public SurfaceViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mNV21ToBitmap = new NV21ToBitmap(context);

        initView();
    }

    public interface IFrameBitmapListener {
        void onBitmapCallback(Bitmap bitmap);
    }

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag ends the draw loop after its current pass; the thread is not
            // joined.
            mThread.setRunning(false);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mThread.getState() != Thread.State.NEW) {
                //线程只能启动一次：表面销毁后重建时换一个新的绘制线程
                mThread = new DrawThread(mSurfaceHolder);
            }
            // The flag is set before start so the new loop does not exit on its first check.
            mThread.setRunning(true);
            mThread.start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }
    };

    /**
     * if phone use yuv420p, I420 format is correct, but yuv420sp, then NV21 is correct for better convert NW21 to bitmap.
     *
     * @param data   image data
     * @param width  image width
     * @param height image height
     */
    private byte[] I420ToNV21(byte[] data, int width, int height) {
        // Luma is copied unchanged, then the I420 chroma planes (U then V, each width*height/4
        // bytes) are interleaved as V,U pairs for NV21. For 4x2: total is 8, U sits at 8..9 and V
        // at 10..11, and output bytes 8..11 become V0,U0,V1,U1.
        byte[] ret = new byte[data.length];

        int total = width * height;
        int i420CrIndex = total / 4;
        int nv21CrIndex = total * 5 / 4;

        System.arraycopy(data, 0, ret, 0, total);
        for (int i = 0; i < i420CrIndex; i++) {
            ret[total + i * 2] = data[nv21CrIndex + i];
            ret[total + i * 2 + 1] = data[total + i];
        }
        return ret;
    }

    private void initView() {

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(callback);

        // The thread is built here but started only in surfaceCreated.
        mThread = new DrawThread(mSurfaceHolder);
    }

    /**
     * @algorithm If the queue is non-empty, the data will be ignored.
     */
    public void addData(SurfaceViewData data) {
        if (linkedBlockingQueue.isEmpty()) {
            linkedBlockingQueue.add(data);
        }
    }

    public void setListener(IFrameBitmapListener listener) {
        this.mFrameBitmapListener = listener;
    }

    public class DrawThread extends Thread {
        /**
         * Volatile because the surface callbacks write it on another thread while run reads it.
         */
        private volatile boolean running = false;
        private SurfaceHolder mHolder;
        private Paint mPaint;
        public DrawThread(SurfaceHolder mHolder) {
            this.mHolder = mHolder;
            mPaint = new Paint();
        }

        @Override
        public void run() {
            while (running) {
                // Checking isEmpty before take keeps take from blocking on an empty queue, so the
                // loop keeps rechecking running and can end after surfaceDestroyed.
                if (linkedBlockingQueue.isEmpty()) {
                    continue;
                }
                try {
                    SurfaceViewData data = linkedBlockingQueue.take();

                    // The view size is read for each frame, so a layout change applies from the
                    // next drawn frame.
                    int viewW = getWidth();
                    int viewH = getHeight();

                    int imageWidth = data.getWidth();
                    int imageHeight = data.getHeight();

                    byte[] formattedData = I420ToNV21(data.getData(), imageWidth, imageHeight);

                    if (formattedData == null) {
                        continue;
                    }

                    Bitmap bitmap = mNV21ToBitmap.nv21ToBitmap(formattedData, imageWidth, imageHeight);

                    if (bitmap == null) {
                        continue;
                    }
                    Canvas canvas = null;
                    synchronized (mHolder) {
                        try {
                            canvas = mHolder.lockCanvas();

                            Rect dst = new Rect(0, 0, viewW, viewH);
                            Rect src;

                            // Compares aspect ratios in integer math and crops the source to the
                            // view's ratio. For a 1280x720 image in a 1080x1080 view,
                            // 1280*1080/720 = 1920 > 1080, newWidth = 1080*720/1080 = 720 and the
                            // cut is 280, so source columns 280..1000 are drawn.
                            if (imageWidth * viewH / imageHeight > viewW) {
                                // preview image is wider than ui, crop left and right
                                int newWidth = viewW * imageHeight / viewH;
                                int cutWidth = (imageWidth - newWidth) / 2;
                                src = new Rect(cutWidth, 0, imageWidth - cutWidth, imageHeight);
                            } else if (imageHeight * viewW / imageWidth > viewH) {
                                // preview image is longer than ui
                                int newHeight = imageWidth * viewH / viewW;
                                // For a 720x1280 image in the same view, the first test gives 607
                                // and the second gives 1920 > 1080, so rows 280..1000 are kept.
                                int cutHeight = (imageHeight - newHeight) / 2;
                                src = new Rect(0, cutHeight, imageWidth, imageHeight - cutHeight);
                            } else {
                                // image aspect ratio matches the view
                                src = new Rect(0, 0, imageWidth, imageHeight);
                            }

                            canvas.drawBitmap(bitmap, src, dst, mPaint);

                            // The listener runs on this draw thread while the canvas is locked,
                            // and receives the bitmap that was just drawn.
                            if (mFrameBitmapListener != null) {
                                if (System.currentTimeMillis() - lastFrameCallbackTimestamp >= FRAME_CALLBACK_INTERVAL) {
                                    lastFrameCallbackTimestamp = System.currentTimeMillis();
                                    mFrameBitmapListener.onBitmapCallback(bitmap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Posting in finally releases a locked canvas even when drawing
                            // throws.
                            if (canvas != null) {
                                mHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

    }
}
