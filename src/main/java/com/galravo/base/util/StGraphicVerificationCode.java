package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次createBitmap生成新的随机验证码并绘制成图片
 */
public final class StGraphicVerificationCode {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;

    private final Random random = new Random();
    private String code = "";

    private StGraphicVerificationCode() {
    }

    private static class SingleHolder {
        private static final StGraphicVerificationCode INSTANCE = new StGraphicVerificationCode();
    }

    public static StGraphicVerificationCode getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 最近一次生成的验证码
     */
    public String getCode() {
        return code;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f + random.nextInt(10),
                    HEIGHT * 0.65f + random.nextInt(15), paint);
        }
        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
