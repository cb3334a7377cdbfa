/*
 * Base screen for the app's activities: onCreate reads the saved username, inflates the subclass
 * layout, creates a message handler, then calls the subclass hooks initView and initListener
 * before registering the activity with StActivityManager. It offers helpers for a shared title bar
 * and for several dialogs held in fields. It also runs a runtime-permission flow whose pending
 * list is shared between checkAndRequestPermissions and onRequestPermissionsResult. onDestroy
 * dismisses any dialog still held, clears queued handler messages and unregisters the activity.
 */
package com.galravo.base.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.dialog.StAlertDialog;
import com.galravo.base.dialog.StBaseDialog;
import com.galravo.base.dialog.StConfirmDialog;
import com.galravo.base.dialog.StGraphicVerificationCodeDialog;
import com.galravo.base.dialog.StInputConfirmDialog;
import com.galravo.base.dialog.StLoadingDialog;
import com.galravo.base.dialog.StVideoValidityCheckDialog;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.sample.common.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity
 **/

public abstract class StBaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate before initView, so subclasses can post messages from initView and
     * initListener; every message it handles also closes the loading dialog.
     */
    protected UtilHandler handler;
    protected StLoadingDialog loadingDialog;
    protected StConfirmDialog confirmDialog;
    protected StAlertDialog alertDialog;
    protected StInputConfirmDialog inputConfirmDialog;
    protected StGraphicVerificationCodeDialog graphicVerificationCodeDialog;
    /**
     * Read from shared preferences in onCreate; it is an empty string when no username has been
     * stored.
     */
    protected String username;/*用户名*/
    /**
     * The title-bar views stay null until initTitleViews runs, so each title helper below needs
     * that call first, after a layout containing them has been set.
     */
    protected ConstraintLayout titleLayout;
    protected ImageView titleLeftImage;
    protected TextView titleContentText;
    protected TextView titleRightText;
    protected ImageView titleRightImage;
    /**
     * Non-null only while the check dialog is held; dismissVideoValidityCheckDialog resets it to
     * null so the next show builds a new one.
     */
    private StVideoValidityCheckDialog stVideoValidityCheckDialog;

    /**
     * Tags requests made by checkAndRequestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x1111;

    /**
     * Permissions still not granted for the current request; checkAndRequestPermissions fills it
     * and onRequestPermissionsResult trims it, so only one request is tracked at a time.
     */
    private List<String> needRequestPermissionList = new ArrayList<>();
    private IPermissionRequestListener mPermissionRequestListener;

    /**
     * Callback for checkAndRequestPermissions; one of the two methods runs per check, either at
     * once when nothing is missing or after the system result arrives.
     */
    public interface IPermissionRequestListener {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] permissions);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * A null listener installs a default that finishes the activity, so the left icon then acts as
     * a back button.
     */
    protected void setTitleLeftClickListener(OnNonDoubleClickListener listener) {
        if (listener != null) {
            titleLeftImage.setOnClickListener(listener);
        } else {
            titleLeftImage.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Also makes the right text visible, so it can start hidden in the layout and appear only when
     * a screen sets it.
     */
    protected void setTitleRightText(String text, OnNonDoubleClickListener listener) {
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(text);
        titleRightText.setOnClickListener(listener);
    }

    protected void setTitleText(String title) {
        titleContentText.setText(title);
    }

    protected void setTitleTextColor(@ColorRes int colorRes) {
        titleContentText.setTextColor(getResources().getColor(colorRes));
    }

    protected void setTitleBackgroundColor(@ColorRes int colorRes) {
        titleLayout.setBackgroundColor(getResources().getColor(colorRes));
    }

    protected void hideTitleLeftImage() {
        titleLeftImage.setVisibility(View.GONE);
    }

    protected void hideTitleRightImage() {
        titleRightImage.setVisibility(View.GONE);
    }

    /**
     * Looks up the shared title-bar ids in the current content view, so call it after
     * setContentView, for example from initView.
     */
    protected void initTitleViews() {
        titleLayout = findViewById(R.id.cl_title);
        titleLeftImage = findViewById(R.id.iv_title_left);
        titleRightImage = findViewById(R.id.iv_title_right);
        titleContentText = findViewById(R.id.tv_title_content);
        titleRightText = findViewById(R.id.tv_title_right);
    }

    protected void showTitleLeftBackIcon() {
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.st_ic_back);
    }


    protected void setTitleLeftIcon(int resId) {
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(resId);
    }

    protected void setTitleRightIcon(int resId, OnNonDoubleClickListener listener) {
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(resId);
        titleRightImage.setOnClickListener(listener);
    }

    /**
     * 检查并请求权限
     */
    protected void checkAndRequestPermissions(String[] permissions, IPermissionRequestListener listener) {
        // Only permissions not yet granted are asked for; for example, with CAMERA granted and
        // RECORD_AUDIO not, the system request contains just RECORD_AUDIO. When everything is
        // already granted, no request is made and onPermissionsGranted runs synchronously, so the
        // listener must be non-null in that case.
        needRequestPermissionList.clear();
        mPermissionRequestListener = listener;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        if (needRequestPermissionList.isEmpty()) {
            mPermissionRequestListener.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView so its view lookups resolve, and the handler exists
        // before the subclass hooks that may use it.
        super.onCreate(savedInstanceState);
        username = StSharedPreferenceUtil.getInstance(this).getString("username", "");
        setContentView(getLayoutResId());
        handler = new UtilHandler(this);
        initView();
        initListener();
        // Registration happens last, after the subclass hooks have run.
        StActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Every dialog still held is dismissed so none of their windows outlive the activity;
        // fields that were never set are skipped by the null checks.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        for (StBaseDialog dialog : new StBaseDialog[]{confirmDialog, alertDialog, inputConfirmDialog, graphicVerificationCodeDialog, stVideoValidityCheckDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
        // A null token removes all pending callbacks and messages, so no queued toast or
        // loading-dialog close runs after destruction.
        handler.removeCallbacksAndMessages(null);
        StActivityManager.getInstance().removeActivity(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each granted permission is removed from the pending list, and whatever remains is
        // reported as denied. For example, pending [CAMERA, RECORD_AUDIO] with results [GRANTED,
        // DENIED] leaves [RECORD_AUDIO] for onPermissionsDenied. If grantResults is empty, as when
        // the request is interrupted, the whole pending list is reported as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED && !needRequestPermissionList.isEmpty()) {
                        needRequestPermissionList.remove(permissions[i]);
                    }
                }
            }
            if (mPermissionRequestListener != null) {
                if (needRequestPermissionList.isEmpty()) {
                    mPermissionRequestListener.onPermissionsGranted();
                } else {
                    mPermissionRequestListener.onPermissionsDenied(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]));
                }
            }
        }
    }

    /**
     * Shows only when no check dialog is held, so a second call while one is showing does nothing.
     */
    protected void showVideoValidityCheckDialog() {
        if (stVideoValidityCheckDialog == null) {
            stVideoValidityCheckDialog = new StVideoValidityCheckDialog(this);
            stVideoValidityCheckDialog.show();
        }
    }

    protected void dismissVideoValidityCheckDialog() {
        if (stVideoValidityCheckDialog != null) {
            stVideoValidityCheckDialog.dismiss();
            stVideoValidityCheckDialog = null;
        }
    }


    /**
     * AlertDialog
     * GraphicVerificationCodeDialog
     * ConfirmDialog
     * LoadingDialog
     */
    protected void showAlertDialog(String title, String content, String buttonText, int buttonTextColor, OnNonDoubleClickListener listener) {
        // Nothing is shown once the activity is finishing. An earlier alert is dismissed and
        // replaced, so at most one alert from this helper is on screen.
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new StAlertDialog(this)
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The dialog closes before the caller's listener runs, so that listener
                        // can open another dialog.
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setConfirmButtonTextColor(buttonTextColor)
                .setConfirmButtonText(buttonText);
        alertDialog.show();
    }

    protected void showGraphicVerificationCodeDialog(String title, String leftText, String rightText, int leftColor,
                                                     int rightColor, final OnNonDoubleClickListener leftListener, final OnNonDoubleClickListener rightListener) {
        // The dialog is built once and reused: the title, button texts, colors and both listeners
        // come from the first call. Later calls only refresh the image, input and error state
        // below.
        if (graphicVerificationCodeDialog == null) {
            graphicVerificationCodeDialog = new StGraphicVerificationCodeDialog(this)
                    .setCancelListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            graphicVerificationCodeDialog.dismiss();
                            if (leftListener != null) {
                                leftListener.onClick(v);
                            }
                        }
                    })
                    .setConfirmListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            if (graphicVerificationCodeDialog != null) {
                                // Both sides are lower-cased, so the check ignores case; for
                                // example, input "aB3x" matches the code "AB3X".
                                String input = graphicVerificationCodeDialog.getInput().toLowerCase();
                                String verificationCode = StGraphicVerificationCode.getInstance().getCode().toLowerCase();
                                if (!TextUtils.equals(input, verificationCode)) {
                                    // A wrong entry keeps the dialog open, shows the error and
                                    // swaps in a freshly generated code image, so the next attempt
                                    // is checked against the new code.
                                    graphicVerificationCodeDialog.showGraphicVerificationCodeError()
                                            .setBitmap(StGraphicVerificationCode.getInstance().createBitmap());
                                } else {
                                    graphicVerificationCodeDialog.dismiss();
                                    if (rightListener != null) {
                                        rightListener.onClick(v);
                                    }
                                }
                            }
                        }
                    })
                    .setTitle(title)
                    .setLeftButtonTextColor(leftColor)
                    .setLeftButtonText(leftText)
                    .setRightButtonTextColor(rightColor)
                    .setRightButtonText(rightText)
                    .setGraphicVerificationCodeClickListener(new OnNonDoubleClickListener() {/*刷新验证码*/
                        @Override
                        public void onNonDoubleClick(View v) {
                            if (graphicVerificationCodeDialog != null) {
                                graphicVerificationCodeDialog.setBitmap(StGraphicVerificationCode.getInstance().createBitmap());
                            }
                        }
                    });
        }
        // Each show draws a new code image, empties the input and hides any earlier error.
        graphicVerificationCodeDialog
                .setBitmap(StGraphicVerificationCode.getInstance().createBitmap())
                .clearInput()
                .hideGraphicVerificationCodeError()
                .show();
    }

    protected void showConfirmDialog(String title, String content, String leftButtonText, String rightButtonText,
                                     int leftButtonTextColor, int rightButtonTextColor, final OnNonDoubleClickListener leftListener,
                                     final OnNonDoubleClickListener rightListener) {
        // Follows the same pattern as showAlertDialog: it does nothing while finishing, replaces
        // an earlier confirm dialog, and dismisses before calling either listener.
        if (isFinishing()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new StConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (leftListener != null) {
                            leftListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (rightListener != null) {
                            rightListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setLeftButtonTextColor(leftButtonTextColor)
                .setLeftButtonText(leftButtonText)
                .setRightButtonTextColor(rightButtonTextColor)
                .setRightButtonText(rightButtonText);
        confirmDialog.show();
    }

    protected void showInputConfirmDialog(String title, String inputHint, String inputContent, String leftButtonText,
                                          String rightButtonText, int leftButtonTextColor, int rightButtonTextColor,
                                          final OnNonDoubleClickListener leftListener, final OnNonDoubleClickListener rightListener) {
        if (isFinishing()) {
            return;
        }
        if (inputConfirmDialog != null) {
            inputConfirmDialog.dismiss();
        }
        inputConfirmDialog = new StInputConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (leftListener != null) {
                            leftListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (rightListener != null) {
                            // The entered text is handed over through the clicked view's tag, so
                            // the right listener reads it with v.getTag(); the tag is set only
                            // when a listener exists.
                            v.setTag(inputConfirmDialog.getInput());
                            rightListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setInputHint(inputHint)
                .setInputContent(inputContent)
                .setLeftButtonTextColor(leftButtonTextColor)
                .setLeftButtonText(leftButtonText)
                .setRightButtonTextColor(rightButtonTextColor)
                .setRightButtonText(rightButtonText);
        inputConfirmDialog.show();
    }

    /**
     * One loading dialog is reused across calls, with only its text updated, so repeated calls do
     * not stack dialogs.
     */
    public void showLoadingDialog(String content) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new StLoadingDialog(this);
        }
        loadingDialog.setLoadingContent(content);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * UtilHandler
     */
    public static class UtilHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a destroyed activity in memory;
         * messages that arrive after the activity is collected are dropped.
         */
        private final WeakReference<StBaseActivity> reference;
        /**
         * The message type for which handleMessage shows msg.obj as a short toast; msg.obj must
         * then be a String.
         */
        private static final int TOAST_SHOW = 0x0001;

        private UtilHandler(StBaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            StBaseActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Every message, whether a toast or not, closes the loading dialog first.
            activity.closeLoadingDialog();
            if (msg.what == TOAST_SHOW) {
                StToastUtil.showShort(activity, (String) msg.obj);
            }
        }
    }

}
