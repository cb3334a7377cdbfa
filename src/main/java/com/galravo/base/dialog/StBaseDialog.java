/*
 * Base class for the app's dialogs. Its constructor runs a fixed sequence: find the owning
 * Activity, inflate the subclass layout, style the window, make the dialog non-cancelable, and let
 * the subclass find its views. show and cancel go through only while the owning Activity exists
 * and is not finishing. dismiss needs only that an owner was found.
 */
package com.galravo.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.galravo.sample.common.R;

public abstract class StBaseDialog extends Dialog {
    public StBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Calls the private Context overload, which unwraps the Context to find an Activity. If
        // none is found, the owner stays null and show, cancel and dismiss all do nothing.
        setOwnerActivity(context);
        // The content view must be set before initView runs, or findViewById would return null.
        setContentView(getLayoutId());
        applyWindowStyle();
        init();
        initView();
    }

    private void setOwnerActivity(Context context) {
        Activity activity = getAssociatedActivity(context);
        if (activity != null) {
            setOwnerActivity(activity);
        }
    }

    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width, content height, centered, with the shared pop-up animation.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.StPopWindowAnimStyle);
        }
    }

    @Override
    public void cancel() {
        if (isActivityValid(getOwnerActivity())) {
            super.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Unlike show and cancel, this does not check whether the Activity is finishing.
        // Exceptions thrown during dismissal are printed instead of propagated.
        if (getOwnerActivity() != null) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        if (isActivityValid(getOwnerActivity())) {
            super.show();
        }
    }

    public Activity getAssociatedActivity(Context context) {
        Activity target = null;
        // Walks down ContextWrapper base contexts until it reaches an Activity. Any other kind of
        // Context ends the walk with null.
        while (target == null && context != null) {
            if (context instanceof Activity) {
                target = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return target;
    }

    protected abstract @LayoutRes
    int getLayoutId();

    public void init() {
        // Back presses and touches outside the dialog do not close it, so only code or the
        // dialog's own buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    protected abstract void initView();
}
