/*
 * A text view whose style follows its selected state. When selected it shows 18sp bold text in the
 * default typeface; when not, 16sp normal sans serif. The style is reapplied on every setSelected
 * call and again in each onDraw, so it matches the state however that state was changed.
 */
package com.galravo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SizeTextView extends AppCompatTextView {
    public SizeTextView(Context context) {
        super(context);
    }

    public SizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setTextSize(float) takes sp units, so both sizes scale with the user's font setting.
     */
    private void initSize() {
        if (isSelected()) {
            setTextSize(18);
            setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            setTextSize(16);
            setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        initSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
