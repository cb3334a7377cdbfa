/*
 * Image view that draws centered placeholder text until a bitmap is set, and can turn a bitmap a
 * quarter turn so its orientation matches a horizontal or vertical scan before showing it. The
 * bitmap field mirrors the last setImageBitmap call and decides whether onDraw paints the text.
 */
package com.galravo.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * <pre>
 *     desc   : 加载时显示图片
 * </pre>
 */
public class StPhotoImageView extends AppCompatImageView {

    private Bitmap bitmap;
    private String content = "";
    private final Paint mPaint = new Paint();

    public StPhotoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        //如果bitmap没有图片 则画上预览文案 用于加载时提示用户
        if (bitmap == null) {
            float measureText = mPaint.measureText(content);
            float textX = (width - measureText) / 2;
            // The baseline sits half the 30 px text size below the middle, so the text looks
            // vertically centered; a height of 200 gives y = 115.
            float textY = (height + 30f) / 2f;
            canvas.drawText(content, textX, textY, mPaint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // The background is cleared on every call, including a null bitmap, which brings the
        // placeholder text back.
        setBackgroundDrawable(null);
    }

    public void setText(String str) {
        content = str;
        invalidate();
    }


    public void setImageBitmap(Bitmap source, boolean isHorizontal) {
        // A null source is ignored, so the current image and placeholder state stay as they were.
        if (source == null){
            return;
        }
        Bitmap bitmap = null;
        if (isHorizontal) {
            //如果为横行扫描
            if (source.getWidth() < source.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
            }
        } else {
            //如果为竖向扫描 需要旋转90度
            if (source.getWidth() > source.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
            }
        }
        // If the orientation already matches, the source is shown as is: in horizontal mode
        // 800x600 is kept, while 600x800 is turned -90 degrees into 800x600.
        setImageBitmap(bitmap == null ? source : bitmap);
    }
}
