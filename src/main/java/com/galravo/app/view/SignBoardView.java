/*
 * A signature pad. Touch events build a path. One thread repeatedly paints that path onto an
 * offscreen bitmap and onto the surface. A second thread turns those frames into 400 by 100 scaled
 * copies and hands them to a callback while a stroke is in progress. Both threads start in
 * surfaceCreated and loop while startDraw is true; surfaceDestroyed clears the flag and interrupts
 * the second thread. The view's monitor guards mPath, which is shared by onTouchEvent, reset and
 * the drawing thread.
 */
package com.galravo.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galravo.base.util.StDeviceInfoUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class SignBoardView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mSurfaceHolder;

    private Canvas mCanvas;

    private Canvas  bitmapCanvas;

    private Path mPath = new Path();
    private Paint mPaint = new Paint();
    /**
     * volatile so that the loop conditions in both worker threads see the change made in
     * surfaceDestroyed.
     */
    private volatile boolean startDraw;
    private Bitmap bitmap;

    /**
     * Unbounded hand-off from the drawing thread to the processing thread. Every entry is the same
     * bitmap object, so a taken entry shows whatever was last drawn on it.
     */
    private LinkedBlockingQueue<Bitmap> bitmapLinkedBlockingQueue = new LinkedBlockingQueue<>();

    private IWatermarkCallback iWatermarkCallback;

    /**
     * True from ACTION_DOWN until ACTION_UP. The processing thread only scales frames while it is
     * set.
     */
    private boolean isSigning;

    /**
     * Makes the drawing thread send the full-size bitmap to the callback once after each
     * surfaceCreated.
     */
    private boolean isFirstDraw;

    private ProcessBitmapThread processBitmapThread;


    public SignBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();

    }

    /**
     * The queue has no capacity limit, so put does not block waiting for room.
     */
    private void addBitmap(Bitmap bitmap) {
        try {
            bitmapLinkedBlockingQueue.put(bitmap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.setKeepScreenOn(true);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                isSigning = true;
                break;

            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;

            case MotionEvent.ACTION_UP:
                isSigning = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startDraw = true;

        isFirstDraw = true;

        // Sized from the view's current width and height. Bitmap.createBitmap throws if either is
        // zero, so the view must already be laid out when the surface is created.
        bitmap = Bitmap.createBitmap(getWidth() ,getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        DrawThread drawThread = new DrawThread();
        drawThread.start();

        processBitmapThread = new ProcessBitmapThread();
        processBitmapThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        startDraw = false;
        //唤醒等待取图的处理线程，使其退出
        processBitmapThread.interrupt();

        // reset clears the path and sends the bitmap. The null sent right after leaves the
        // listener with no image.
        reset();
        if (iWatermarkCallback != null) {
            iWatermarkCallback.onWatermarkReady(null);
        }
    }

    private class DrawThread extends Thread {

        @Override
        public void run() {

            while (startDraw) {
                draw();
            }
        }

        /**
         * Each frame clears both the surface and the bitmap to white and redraws the whole path.
         * The bitmap therefore always holds the full signature so far, not just the newest
         * segment.
         */
        private void draw() {
            SurfaceHolder holder = mSurfaceHolder;
            try {
                // If the surface is gone, lockCanvas returns null. The exception that follows is
                // caught below, and the null check in finally skips unlockCanvasAndPost.
                mCanvas = holder.lockCanvas();
                mCanvas.drawColor(Color.WHITE);
                bitmapCanvas.drawColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(StDeviceInfoUtil.px2dip(SignBoardView.this.getContext(), 30));
                mPaint.setColor(Color.BLACK);

                synchronized (SignBoardView.this) {
                    bitmapCanvas.drawPath(mPath, mPaint);
                }
                // The surface shows the bitmap rather than drawing the path a second time, so the
                // screen matches the frame put on the queue.
                mCanvas.drawBitmap(bitmap, 0, 0, null);

                addBitmap(bitmap);

                if (isFirstDraw && iWatermarkCallback != null) {
                    iWatermarkCallback.onWatermarkReady(bitmap);
                    isFirstDraw = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCanvas != null) {
                    holder.unlockCanvasAndPost(mCanvas);
                    mCanvas = null;
                }
            }
        }

    }

    private class ProcessBitmapThread extends Thread {

        @Override
        public void run() {
            while (startDraw) {
                try {
                    // Frames drawn while no stroke is active are taken and dropped in the else
                    // branch, which keeps the queue from growing between strokes.
                    if (isSigning) {
                        Bitmap signBitmap = bitmapLinkedBlockingQueue.take();

                        int w = signBitmap.getWidth();
                        int h = signBitmap.getHeight();

                        // Example: a 1080 by 360 view gives scaleX 400/1080 ≈ 0.37 and scaleY
                        // 100/360 ≈ 0.28, so the copy comes out at about 400 by 100 whatever the
                        // view's aspect ratio. The filter flag smooths the downscale.
                        int newW = 400;
                        int newH = 100;

                        Matrix matrix = new Matrix();
                        float scaleX = ((float) newW) / w;
                        float scaleY = ((float) newH) / h;

                        matrix.postScale(scaleX, scaleY);

                        Bitmap newBitmap = Bitmap.createBitmap(signBitmap,
                                0,
                                0,
                                w,
                                h,
                                matrix,
                                true);

                        if (iWatermarkCallback != null) {
                            iWatermarkCallback.onWatermarkReady(newBitmap);
                        }
                    } else {
                        bitmapLinkedBlockingQueue.take();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized with touch handling and drawing. Clearing the path makes the next frame a blank
     * white bitmap. The callback receives the bitmap object at once, so it may still show the old
     * strokes until the drawing thread repaints it.
     */
    public synchronized void reset() {
        mPath.reset();

        invalidate();
        if (iWatermarkCallback != null) {
            iWatermarkCallback.onWatermarkReady(bitmap);
        }
    }

    public void setWatermarkCallback(IWatermarkCallback iWatermarkCallback) {
        this.iWatermarkCallback = iWatermarkCallback;
    }

    public interface IWatermarkCallback {
        void onWatermarkReady(Bitmap bitmap);
    }
}
