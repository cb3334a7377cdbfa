package com.galravo.app.tensorflow;

/**
 * 识别目标框，坐标为相对图片宽高的比例（0~1）
 */
public class ClassifierBox {
    private final float leftX;//左上角x
    private final float leftY;//左上角y
    private final float width;
    private final float height;

    /**
     * @param xMin 左边界
     * @param yMin 上边界
     * @param xMax 右边界
     * @param yMax 下边界
     */
    public ClassifierBox(float xMin, float yMin, float xMax, float yMax) {
        this.leftX = xMin;
        this.leftY = yMin;
        this.width = xMax - xMin;
        this.height = yMax - yMin;
    }

    public float getLeftX() {
        return leftX;
    }

    public float getLeftY() {
        return leftY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
