/*
 * Gives every activity in the app shared dialog helpers on top of StBaseActivity. Most methods
 * wrap the base class's alert, confirm, captcha and input dialogs with fixed colours. There is
 * also a retry dialog whose left button finishes the activity, and two progress dialogs that are
 * built only when first needed. The batch-upload dialog is built and shown once per show/dismiss
 * cycle and refreshed in place with updateBatchOrderUploadInfo. The upload/download dialog is kept
 * after closing and reused, so show, update and close can repeat in that order; update and close
 * do nothing before the first show.
 */
package com.galravo.app.activity;

import android.util.SparseArray;
import android.view.View;

import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.common.adapter.StBatchOrderUploadListAdapter;
import com.galravo.common.view.StBatchOrderUploadDialog;
import com.galravo.common.view.StUploadOrDownloadDialog;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.UploadInfo;

public abstract class BaseActivity extends StBaseActivity {

    /**
     * Created on the first showUploadOrDownloadDialog call and kept for the activity's lifetime;
     * closeUploadOrDownloadDialog only dismisses it, so later shows reuse this same instance.
     */
    private StUploadOrDownloadDialog stUploadOrDownloadDialog;

    /**
     * Non-null only while a batch upload dialog is on screen, which also serves as the guard that
     * stops showBatchOrderUploadDialog from stacking a second dialog.
     */
    private StBatchOrderUploadDialog stBatchOrderUploadDialog;

    /**
     * 跳转到登录页面
     */
    protected void navigateToLogin() {
        LoginActivity.startActivity(BaseActivity.this);
    }

    /**
     * Passes null for the title and the button text, leaving both to showAlertDialog, and fixes
     * the button colour to color0.
     */
    protected void showSingleButtonDialog(String message, OnNonDoubleClickListener listener) {
        showAlertDialog(null, message, null, R.color.color0, listener);
    }

    protected void showSingleButtonDialog(String message, String buttonText, OnNonDoubleClickListener listener) {
        showAlertDialog(null, message, buttonText, R.color.color0, listener);
    }

    /**
     * 显示可重试的对话框，左按钮关闭当前页面
     *
     * @param message       要显示的提示信息
     * @param rightListener 重试监听器
     */
    protected void showRetryDialog(String message, OnNonDoubleClickListener rightListener) {
        // The left button ends this activity, so choosing "back" returns to the previous page;
        // only the right button runs the caller's retry action.
        OnNonDoubleClickListener leftListener = new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        };

        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip),
                message,
                getString(com.galravo.asr.R.string.backToPrePage),
                getString(com.galravo.asr.R.string.retryAgain),
                leftListener,
                rightListener);
    } 

    /**
     * 显示两个按钮的对话框
     *
     * @param title         标题
     * @param message       提示信息
     * @param leftText      左按钮显示信息
     * @param rightText     右按钮显示信息
     * @param leftListener  左按钮监听器
     * @param rightListener 右按钮监听器
     */
    protected void showTwoButtonDialog(String title,
                                       String message,
                                       String leftText,
                                       String rightText,
                                       OnNonDoubleClickListener leftListener,
                                       OnNonDoubleClickListener rightListener) {
        showConfirmDialog(
                title,
                message,
                leftText,
                rightText,
                R.color.color0,
                R.color.color0,
                leftListener,
                rightListener);
    }

    /**
     * 显示验证码弹窗
     */
    protected void showImageCaptchaDialog(OnNonDoubleClickListener cancelListener,
                                          OnNonDoubleClickListener confirmListener) {
        showGraphicVerificationCodeDialog("请输入图形验证码",
                getString(com.galravo.asr.R.string.cancel),
                getString(com.galravo.asr.R.string.confirm),
                R.color.color0, R.color.color0,
                cancelListener,
                confirmListener);
    }

    /**
     * 显示批量订单上传的对话框
     *
     * @param cancelUploadListener  取消上传的按钮点击监听器
     * @param itemOperationListener 列表项的操作监听器
     */
    protected void showBatchOrderUploadDialog(SparseArray<UploadInfo> uploadInfoArray,
                                              OnNonDoubleClickListener cancelUploadListener,
                                              StBatchOrderUploadListAdapter.ItemOperationListener itemOperationListener) {
        // A finishing activity cannot host a new dialog window, so the request is dropped.
        if (isFinishing()) {
            return;
        }

        // While a dialog already exists, later calls do nothing and their new array and listeners
        // are ignored; updateBatchOrderUploadInfo is the way to refresh the contents of an open
        // dialog.
        if (stBatchOrderUploadDialog == null) {

            stBatchOrderUploadDialog = new StBatchOrderUploadDialog(this);
            stBatchOrderUploadDialog.setUploadInfo(uploadInfoArray)
                    .setCancelUploadListener(cancelUploadListener)
                    .setItemClickListener(itemOperationListener)
                    .show();

        }
    }

    protected void dismissBatchOrderUploadDialog() {
        if (stBatchOrderUploadDialog != null) {
            stBatchOrderUploadDialog.dismiss();

            // Clearing the reference lets the next showBatchOrderUploadDialog build a fresh dialog
            // with the listeners it is given.
            stBatchOrderUploadDialog = null;
        }
    }

    /**
     * 更新批量订单上传对话框中显示的上传信息
     *
     * @param uploadInfoArray 上传信息集合
     */
    protected void updateBatchOrderUploadInfo(SparseArray<UploadInfo> uploadInfoArray) {
        // Ignored when no batch dialog is showing, for example after
        // dismissBatchOrderUploadDialog.
        if (stBatchOrderUploadDialog != null) {
            stBatchOrderUploadDialog.updateUploadInfo(uploadInfoArray);
        }
    }

    /**
     * 显示带标题的两个按钮对话框
     *
     * @param leftText      左按钮文字
     * @param rightText     右按钮文字
     * @param leftListener  左按钮点击事件
     * @param rightListener 右按钮点击事件
     */
    protected void showTitledTwoButtonDialog(String title, String hint, String message,
                                             String leftText, String rightText,
                                             OnNonDoubleClickListener leftListener,
                                             OnNonDoubleClickListener rightListener) {
        showInputConfirmDialog(title, hint, message,
                leftText, rightText,
                R.color.color0, R.color.color0,
                leftListener, rightListener);
    }

    /**
     * 显示登录超时的对话框，点击后跳转到登录页面
     */
    protected void showLoginTimeoutDialog() {
        // The single button opens the login page; this activity itself is not finished here.
        showSingleButtonDialog("登录超时,请重新登录", new OnNonDoubleClickListener() {

            @Override
            public void onNonDoubleClick(View v) {
                navigateToLogin();
            }

        });

    }

    /**
     * 显示上传或下载进度条
     *
     * @param message 显示的信息
     */
    public void showUploadOrDownloadDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // Built once; later calls only replace the message and show the same dialog again.
        if (stUploadOrDownloadDialog == null) {
            stUploadOrDownloadDialog = new StUploadOrDownloadDialog(BaseActivity.this);
        }
        stUploadOrDownloadDialog.setLoadingMsg(message).show();
    }

    /**
     * 刷新上传或下载进度条
     *
     * @param progress 进度
     */
    public void updateUploadOrDownloadDialog(int progress) {

        // Before the first show this does nothing, so progress reported earlier is dropped.
        if (stUploadOrDownloadDialog != null) {
            stUploadOrDownloadDialog.setProgress(progress);
        }
    }

    /**
     * 关闭上传或下载进度条
     */
    public void closeUploadOrDownloadDialog() {
        // Dismisses without clearing the field, so the next showUploadOrDownloadDialog reuses this
        // instance.
        if (stUploadOrDownloadDialog != null) {
            stUploadOrDownloadDialog.dismiss();
        }
    }

}
