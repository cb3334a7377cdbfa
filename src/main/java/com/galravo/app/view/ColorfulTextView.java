/*
 * Shows the given text in one color. When the text is null or empty, it shows the placeholder
 * "请选择" in a second color instead, so a field that has not been filled in looks different.
 */
package com.galravo.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galravo.dhag.R;

/**
 * @Description 控制真辨动态填写文本框文字颜色
 */
public class ColorfulTextView extends AppCompatTextView {

    public ColorfulTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(CharSequence text) {
        if(!TextUtils.isEmpty(text)){
            setText(text);
            setTextColor(this.getResources().getColor(R.color.color5));
        } else {
            setText("请选择");
            setTextColor(this.getResources().getColor(R.color.color6));
        }
    }

}
