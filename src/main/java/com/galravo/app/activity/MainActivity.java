/*
 * Drives the home screen: it shows free storage with an estimated recording time, shows six order
 * counts fetched through AiOrderListCountQueryHelper, and sends taps to the matching order-list,
 * scan and paper-entry screens. onCreate draws the storage figures, checks storage permissions and
 * builds the exit toast. onResume and pull-to-refresh fetch the counts, and the volatile
 * inProgress flag keeps a second query from starting while one is pending. The view fields are
 * bound in initView and read by initListener and both refresh paths, so binding must come first.
 * Back presses go through quitToast, which exits only on a second press while its hint is still
 * showing.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.galravo.app.qrcode.QrCodeScanActivity;
import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.statistics.StStatisticsHelper;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.AiOrderListCountQueryHelper;
import com.galravo.sdk.business.helper.LogoutHelper;
import com.galravo.sdk.business.listener.IAiOrderListCountQueryListener;

import java.text.DecimalFormat;

/**
 * 主页面Activity
 */
public class MainActivity extends BaseActivity {
    /**
     * Set just before a count query starts and cleared in each of its three result callbacks;
     * while it is set, queryOrderListCount returns at once.
     */
    private volatile boolean inProgress; // 是否进行中

    private Toast mToast; // 再按一次退出的提示
    /**
     * Uptime in milliseconds after which a toast without a view counts as gone; quitToast sets it
     * to the show time plus 2000.
     */
    private long mToastHideTime; // 提示消失的时间（文字Toast没有视图时用来判断是否仍在显示）

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProgressBar progressBar;

    private TextView tvAvailableStorage, tvAvailableTime, tvScanInput;

    private TextView tvWait2RecordListCount, tvWait2UploadListCount,
            tvWait2AuditListCount, tvRejectedListCount, tvCompletedListCount, tvRevokedListCount;

    private ConstraintLayout clWait2Record, clWait2Upload, clWait2Audit,
            clRejected, clCompleted, clRevoked;

    /**
     * One listener is shared by the title's left icon, the six count cards, the scan entry and the
     * paper-entry entry, and it dispatches on the clicked view's id; an id with no case does
     * nothing.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    // The cancel button gets a null listener, so only confirm acts: it logs out,
                    // opens the login screen and finishes this one, in that order.
                    showTwoButtonDialog(getString(R.string.tip),
                            "是否确认退出" + getString(R.string.app_name),
                            getString(R.string.cancel), getString(R.string.confirm),
                            null, new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    logout(); // 登出

                                    LoginActivity.startActivity(MainActivity.this);
                                    finish();
                                }
                            });
                    break;
                case R.id.cl_wait2Record: // 待录制
                    AiOrderListWait2RecordActivity.startActivity(MainActivity.this);
                    break;
                case R.id.cl_wait2Upload: // 待上传
                    AiOrderListWait2UploadActivity.startActivity(MainActivity.this);
                    break;
                case R.id.cl_wait2Audit: // 待审核
                    AiOrderListWait2AuditActivity.startActivity(MainActivity.this);
                    break;
                case R.id.cl_rejected: // 已驳回
                    AiOrderListRejectedActivity.startActivity(MainActivity.this);
                    break;
                case R.id.cl_completed: // 有效单
                    AiOrderListCompletedActivity.startActivity(MainActivity.this);
                    break;
                case R.id.cl_revoked: // 已撤单
                    AiOrderListRevokedActivity.startActivity(MainActivity.this);
                    break;
                case R.id.tv_scanInput:
                    // Starts a ZXing scan with QrCodeScanActivity as the capture screen, a beep on
                    // scan and no barcode image kept.
                    IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                    integrator.setCaptureActivity(QrCodeScanActivity.class);
                    integrator.setBeepEnabled(true);
                    // 设置是否保存条码图片
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                    break;
                case R.id.tv_paperInput: // 纸质保单录入：按登录时保存的渠道
                    // The channel saved at login picks the form: only the exact string "bank"
                    // opens the bank-channel form, and any other value, or no saved value, opens
                    // the other-channel form.
                    if ("bank".equals(StSharedPreferenceUtil.getInstance(MainActivity.this).getString(StSharedPreferenceUtil.CHANNEL, "")))
                        PaperAiOrderCustomerInfoInputOfBankChannelActivity.startActivity(MainActivity.this);
                    else PaperAiOrderCustomerInfoInputOfOtherChannelActivity.startActivity(MainActivity.this);
                    break;
            }
        }
    };

    // 刷新所有数据
    private void refreshAll() {
        // Runs on pull-to-refresh; it redraws the storage figures right away, then starts the
        // count query, whose callbacks stop the refresh spinner.
        refreshRomAvailableSize(); // 刷新剩余空间和可录制时间

        queryOrderListCount(); // 查询待录制、待上传、待审核、已驳回、有效单（适用于AI）的数量
    }

    private void checkEffectivePermission() {
        // Asks for external storage write and read access; if any is denied, the user is told to
        // enable storage and the screen closes, while a grant needs no further step.
        checkAndRequestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, // 文件读写权限
                Manifest.permission.READ_EXTERNAL_STORAGE, // 文件读取权限
        }, new StBaseActivity.IPermissionRequestListener() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsDenied(String[] deniedPermissions) {
                StToastUtil.showShort(MainActivity.this, "请前往打开文件存储权限");

                finish();
            }
        });
    }

    private void initViewInfo() {
        refreshRomAvailableSize(); // 刷新剩余空间和可录制时间
    }

    /**
     * 用户登出
     */
    private void logout() {
        StStatisticsHelper.logout();

        LogoutHelper.config(MainActivity.this).logout();
    }

    /**
     * 查询待录制、待上传、待审核、已驳回、有效单（适用于AI）的数量
     */
    private void queryOrderListCount() {
        // A call made while a query is pending is dropped, not queued.
        if (inProgress) {
            return;
        }

        inProgress = true;

        // The helper reports through this listener: onStart shows the loading dialog, and each of
        // success, failure and login timeout closes it, stops the pull-to-refresh spinner and
        // clears inProgress so the next call can run.
        AiOrderListCountQueryHelper.config(this)
                .addListener(new IAiOrderListCountQueryListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(int loadRecordCount, int waitUploadCount, int waitAuditCount, int rejectCount, int completeCount, int suspensionCount) {
                        closeLoadingDialog();

                        mSwipeRefreshLayout.setRefreshing(false);

                        // The callback's argument order differs from the label order here:
                        // waitUploadCount, the second argument, fills the upload label, and
                        // suspensionCount fills the revoked label.
                        tvWait2RecordListCount.setText(String.valueOf(loadRecordCount));
                        tvWait2AuditListCount.setText(String.valueOf(waitAuditCount));
                        tvRejectedListCount.setText(String.valueOf(rejectCount));
                        tvCompletedListCount.setText(String.valueOf(completeCount));
                        tvWait2UploadListCount.setText(String.valueOf(waitUploadCount));
                        tvRevokedListCount.setText(String.valueOf(suspensionCount));

                        inProgress = false;
                    }

                    @Override
                    public void onFailure(long errorCode, String message) {
                        closeLoadingDialog();

                        mSwipeRefreshLayout.setRefreshing(false);

                        StToastUtil.showShort(MainActivity.this, message);

                        inProgress = false;
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();

                        mSwipeRefreshLayout.setRefreshing(false);

                        showLoginTimeoutDialog();

                        inProgress = false;
                    }
                }).queryAiOrderListCount();
    }

    private void quitToast() {
        // 第一次按返回键时显示一个Toast
        // Toast仍在显示时再次按下则登出并退出程序（新系统的文字Toast没有视图，按短提示的显示时长判断）
        View toastView = mToast.getView();
        // The hint counts as visible while its view is attached, or, when the toast has no view,
        // until mToastHideTime. Example: a press at uptime 10000 shows it and sets 12000; a press
        // at 11500 logs out and exits, while a press at 12500 shows the hint again.
        if (toastView != null ? toastView.getParent() == null : SystemClock.uptimeMillis() > mToastHideTime) {
            mToast.show();
            mToastHideTime = SystemClock.uptimeMillis() + 2000;
        } else {
            // Logout runs before System.exit(0) ends the process, because nothing after exit runs.
            logout();
            System.exit(0);
        }
    }

    /**
     * 刷新剩余空间和可录制时间
     */
    private void refreshRomAvailableSize() {
        // The figures are treated as megabytes: above 1000 they show as GB with up to two
        // decimals, otherwise as whole MB.
        long romAvailableSize = StDeviceInfoUtil.getRomAvailableSize();
        // The total is used only for the progress bar, which gets available*100/total in long
        // arithmetic, cut to a whole percentage; 2500 of 32000 gives 7.
        long romTotalSize = StDeviceInfoUtil.getRomTotalSize();

        if (romAvailableSize > 1000) {
            // Example: 2500 becomes 2.5 and shows as 剩余空间2.5GB; exactly 1000 stays in the MB
            // branch as 剩余空间1000MB.
            float availableStorage = romAvailableSize / 1000F;
            DecimalFormat df = new DecimalFormat("#.##");
            tvAvailableStorage.setText("剩余空间" + df.format(availableStorage) + "GB");
        } else {
            tvAvailableStorage.setText("剩余空间" + romAvailableSize + "MB");
        }

        // Recording time takes 8 storage units per minute with integer division, so 2500 gives 312
        // minutes.
        tvAvailableTime.setText("可录制" + romAvailableSize / 8 + "分钟");

        // 显示剩余空间的占比
        progressBar.setProgress((int) (romAvailableSize * 100L / romTotalSize));
    }

    /**
     * 开始MainActivity
     *
     * @param context context
     */
    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context.
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始化View之后的数据
     */
    @Override
    protected void initListener() {
        // Wires every tappable view to the shared listener and pull-to-refresh to refreshAll;
        // these are the views bound in initView, so this must run after it.
        clWait2Record.setOnClickListener(mOnNonDoubleClickListener);
        clWait2Upload.setOnClickListener(mOnNonDoubleClickListener);
        clWait2Audit.setOnClickListener(mOnNonDoubleClickListener);
        clRejected.setOnClickListener(mOnNonDoubleClickListener);
        clCompleted.setOnClickListener(mOnNonDoubleClickListener);
        clRevoked.setOnClickListener(mOnNonDoubleClickListener);

        tvScanInput.setOnClickListener(mOnNonDoubleClickListener);
        // The paper-entry view has no field and is looked up only here.
        findViewById(R.id.tv_paperInput).setOnClickListener(mOnNonDoubleClickListener);

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshAll);
    }

    /**
     * 初始化标题栏视图
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        // The left icon works as a logout button: the shared listener answers it with the
        // confirm-exit dialog.
        setTitleLeftIcon(R.drawable.ic_logout);
        setTitleText("首  页");
        setTitleBackgroundColor(R.color.color0);
        setTitleTextColor(R.color.white);
        hideTitleRightImage();

        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        // Binds every view field that initListener and both refresh paths use; calling those
        // before this fails on null views.
        initTitleViews();

        progressBar = findViewById(R.id.progress_bar);
        tvAvailableStorage = findViewById(R.id.tv_availableStorage);
        tvAvailableTime = findViewById(R.id.tv_availableTime);
        tvScanInput = findViewById(R.id.tv_scanInput);

        clWait2Record = findViewById(R.id.cl_wait2Record);
        clWait2Upload = findViewById(R.id.cl_wait2Upload);
        clWait2Audit = findViewById(R.id.cl_wait2Audit);
        clRejected = findViewById(R.id.cl_rejected);
        clCompleted = findViewById(R.id.cl_completed);
        clRevoked = findViewById(R.id.cl_revoked);

        tvWait2RecordListCount = findViewById(R.id.tv_wait2RecordListCount);
        tvWait2UploadListCount = findViewById(R.id.tv_wait2UploadListCount);
        tvWait2AuditListCount = findViewById(R.id.tv_wait2AuditListCount);
        tvRejectedListCount = findViewById(R.id.tv_rejectedListCount);
        tvCompletedListCount = findViewById(R.id.tv_completedListCount);
        tvRevokedListCount = findViewById(R.id.tv_revokedListCount);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The spinner uses the title bar colour and stops 150 pixels from the top without scaling.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color0);

        // 设置下拉刷新指示器的结束位置
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 150);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; quitToast chooses between showing the hint and
        // exiting.
        quitToast();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the storage figures are drawn here; the counts come from onResume, which follows
        // onCreate, so they are fetched again on every return to this screen. The exit toast is
        // built once here and reused by quitToast, which needs it set before any back press.
        super.onCreate(savedInstanceState);

        // 初始化相关数据
        initViewInfo();

        // 检查有效权限
        checkEffectivePermission();

        // 提示的内容
        mToast = Toast.makeText(getApplicationContext(), "再按一次退出...", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        queryOrderListCount(); // 查询待录制、待上传、待审核、已驳回、有效单的数量
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }
}
