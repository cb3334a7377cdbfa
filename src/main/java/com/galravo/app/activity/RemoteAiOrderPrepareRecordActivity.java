/*
 * Prepares a remote recording session for one order. The user picks a TTS speed from three tabs,
 * can text the customer a verification SMS, or can copy an app download message to the clipboard.
 * The SMS button is enabled only for an 11-character number while no countdown is running, and the
 * countingDown flag ties the text watcher to the 60-second resend timer. Starting the recording
 * first checks camera and microphone permissions, then fetches room credentials. Those
 * credentials, the order id, the selected speed and the paper-order flag go to
 * RemoteVideoRoomActivity.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StPhoneNoUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.rtc.entity.RemoteRoomInfo;
import com.galravo.sdk.business.helper.EnvironmentHelper;
import com.galravo.sdk.business.helper.RoomInfoQueryHelper;
import com.galravo.sdk.business.helper.SmsSendHelper;
import com.galravo.sdk.business.listener.IRoomInfoQueryListener;
import com.galravo.sdk.business.listener.ISmsSendListener;

/**
 * 远程双录
 */
public class RemoteAiOrderPrepareRecordActivity extends BaseActivity {
    /**
     * Index into SPEED and textViews; index 1 is the middle tab, so the default speed is 100.
     */
    private static final int SPEED_DEFAULT = 1;
    /**
     * Speed values line up with textViews by position: the 075 tab gives 75, 100 gives 100, and
     * 125 gives 125.
     */
    private static final int[] SPEED = {75, 100, 125};
    private EditText etPhoneNum;
    private Button btnSendSms;
    private Button btnStartRecord;
    private TextView tvTtsSpeed075;
    private TextView tvTtsSpeed100;
    private TextView tvTtsSpeed125;
    private TextView tv_content1;
    private TextView[] textViews;
    private long orderRecordId;
    private boolean isPaperOrder;
    /**
     * Trimmed phone text, refreshed by changeSendSmsButtonState; sendSmsVerificationCode sends to
     * this field rather than rereading the EditText.
     */
    private String phoneNum;
    /**
     * True from the countdown's start until it completes or is cancelled; while it is set, typing
     * cannot re-enable the SMS button.
     */
    private boolean countingDown;
    private StCountdownHelper mCountdownHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_prepare_remote_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order extras are read before super.onCreate, so orderRecordId and isPaperOrder are
        // already set when later setup code runs.
        initData();
        super.onCreate(savedInstanceState);
        // setTextViewStatus loops over textViews, so initView must already have filled that array;
        // the middle speed tab starts selected.
        setTextViewStatus(SPEED_DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SMS button is re-evaluated on return to the screen, so its state matches the current
        // text and countdown flag.
        changeSendSmsButtonState();
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        setTitleText("远程双录");
        setTitleRightIcon(R.drawable.ic_file, mOnNonDoubleClickListener);
    }

    @Override
    protected void initView() {
        initTitleViews();
        etPhoneNum = findViewById(R.id.et_phoneNum);
        btnSendSms = findViewById(R.id.btn_sendSms);
        btnStartRecord = findViewById(R.id.btn_record);
        tvTtsSpeed075 = findViewById(R.id.tv_ttsSpeed075);
        tvTtsSpeed100 = findViewById(R.id.tv_ttsSpeed100);
        tvTtsSpeed125 = findViewById(R.id.tv_ttsSpeed125);
        textViews = new TextView[]{tvTtsSpeed075, tvTtsSpeed100, tvTtsSpeed125};
        tv_content1 = findViewById(R.id.tv_content1);
        // Only part of the text is shown in red, but the whole TextView is clickable and triggers
        // copyText.
        tv_content1.setText(Html.fromHtml("如客户收不到短信，请<font color=\"#D92531\">点击复制</font>远程APP下载地址；"));
    }

    @Override
    protected void initListener() {
        etPhoneNum.addTextChangedListener(mTextWatcher);
        btnStartRecord.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed075.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed100.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed125.setOnClickListener(mOnNonDoubleClickListener);
        btnSendSms.setOnClickListener(mOnNonDoubleClickListener);
        tv_content1.setOnClickListener(mOnNonDoubleClickListener);
    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View view) {
            switch (view.getId()) {
                // The title icon id comes from the com.galravo.asr R class, while the other ids
                // come from this module's R.
                case com.galravo.asr.R.id.iv_title_right:
                    //查看文件
                    RemotePdfFileListActivity.startActivity(RemoteAiOrderPrepareRecordActivity.this, orderRecordId);
                    break;
                case R.id.tv_ttsSpeed075:
                    setTextViewStatus(0);
                    break;
                case R.id.tv_ttsSpeed100:
                    setTextViewStatus(1);
                    break;
                case R.id.tv_ttsSpeed125:
                    setTextViewStatus(2);
                    break;
                case R.id.btn_sendSms:
                    // A number that fails isMobilePhoneNO does nothing here; a valid one must
                    // first pass the image captcha dialog, and only its confirm sends the SMS.
                    if (StPhoneNoUtil.isMobilePhoneNO(etPhoneNum.getText().toString().trim())) {
                        showImageCaptchaDialog(null, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                sendSmsVerificationCode();
                            }
                        });
                    }
                    break;
                case R.id.btn_record:
                    checkEffectivePermission();
                    break;
                case R.id.tv_content1:
                    copyText();
                    break;
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeSendSmsButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void changeSendSmsButtonState() {
        boolean enable = false;
        phoneNum = etPhoneNum.getText().toString().trim();
        // The button is enabled only for exactly 11 characters after trimming and with no
        // countdown running. For example, "13800000000" enables it, but the same number during a
        // countdown does not.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 && !countingDown) {
            enable = true;
        }
        btnSendSms.setTextColor(getResources().getColor(enable ? R.color.color0 : R.color.color6));
        btnSendSms.setEnabled(enable);
    }

    /**
     * 检查相机和麦克风权限
     */
    private void checkEffectivePermission() {
        checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new StBaseActivity.IPermissionRequestListener() {
            @Override
            public void onPermissionsGranted() {
                getRemoteRoomInfo();
            }

            @Override
            public void onPermissionsDenied(final String[] permissions) {
                StToastUtil.showShort(RemoteAiOrderPrepareRecordActivity.this, "请前往打开相机和麦克风权限");
            }
        });
    }

    private void copyText() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The download text from getCopyContent is inserted into the %s slot of the customer
        // message.
        ClipData mClipData = ClipData.newPlainText("Label", String.format("尊敬的客户您好，请点击%s下载App进行远程保险双录", getCopyContent()));
        manager.setPrimaryClip(mClipData);
        StToastUtil.showShort(this, "复制成功，可粘贴至微信/短信发送");
    }

    private String getCopyContent(){
        String baseUrl= EnvironmentHelper.getUrl();
        // The message is chosen by matching the current environment base URL exactly; any URL that
        // matches neither case falls through to default.
        switch (baseUrl){
            case "https://app-prod.example/api/":
                return"暂无";
            case "https://app-test.example/api/":
                return"https://dwz.cn/yh8RCTCB";
            default:
                return "https://dwz.cn/V41AQvdJ";
        }

    }

    private int getCurrentTtsSpeed() {
        // Returns the speed of the first selected tab. For example, if only the second tab is
        // selected, i is 1 and the result is SPEED[1] = 100.
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            if (textView.isSelected()) {
                return SPEED[i];
            }
        }
        // If no tab is selected, the result falls back to the default speed of 100.
        return SPEED[SPEED_DEFAULT];
    }

    private void getRemoteRoomInfo() {
        RoomInfoQueryHelper.config(this).addListener(new IRoomInfoQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
            }

            @Override
            public void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId) {
                closeLoadingDialog();
                RemoteRoomInfo info = new RemoteRoomInfo();
                // roomId comes back as a string and is parsed to an int here; a non-numeric value
                // throws NumberFormatException in this callback.
                info.setUserId(userId).setRoomId(Integer.parseInt(roomId)).setUserSig(userSig).setPrivateMapKey(privateMapKey).setRciId(rciId);
                // The speed is read when the room info arrives, so a tab changed while the query
                // is loading is still taken into account.
                RemoteVideoRoomActivity.startActivity(RemoteAiOrderPrepareRecordActivity.this, orderRecordId, getCurrentTtsSpeed(), info, isPaperOrder);
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                StToastUtil.showShort(RemoteAiOrderPrepareRecordActivity.this, errorMsg);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).queryRoomInfo(orderRecordId);
    }

    private void initData() {
        // A missing extra leaves orderRecordId at -1 and isPaperOrder at false; the later queries,
        // SMS and file list use these values unchanged.
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
        isPaperOrder = getIntent().getBooleanExtra("isPaperOrder", false);
    }

    private void setTextViewStatus(int selectPos) {
        for (int i = 0; i < textViews.length; i++) {
            // Selected state drives getCurrentTtsSpeed, so exactly one tab is marked when
            // selectPos is in the range 0 to 2, and none otherwise.
            textViews[i].setSelected(selectPos == i);
            textViews[i].setTextColor(getResources().getColor(selectPos == i ? com.galravo.asr.R.color.white : R.color.color24));
            textViews[i].setBackgroundResource(selectPos == i ? R.drawable.bg_choose_tts_speed_press : R.drawable.bg_choose_tts_speed_selector);
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsVerificationCode() {
        SmsSendHelper.config(this)
                .addListener(new ISmsSendListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        // The countdown starts only after a successful send, so a failed send
                        // leaves the button available for another try.
                        startCountDown();
                        StToastUtil.showShort(RemoteAiOrderPrepareRecordActivity.this, "短信发送成功");
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        // Failures appear in a dialog rather than a toast.
                        showSingleButtonDialog(errorMsg, null);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                }).sendSms(phoneNum, orderRecordId);
    }

    private void startCountDown() {
        // Each successful send creates a new 60-second helper and keeps it in mCountdownHelper,
        // which stopCountdown relies on.
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(60)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        btnSendSms.setTextColor(getResources().getColor(R.color.color6));
                        btnSendSms.setEnabled(false);
                        btnSendSms.setText("60s");
                        // Setting the flag here makes changeSendSmsButtonState keep the button
                        // disabled while the user edits the number during the countdown.
                        countingDown = true;

                    }

                    @Override
                    public void onProgress(long progress) {
                        btnSendSms.setTextColor(getResources().getColor(R.color.color6));
                        btnSendSms.setEnabled(false);
                        // Each tick overwrites the label with the remaining seconds and keeps the
                        // button disabled.
                        btnSendSms.setText(progress + "s");
                    }

                    @Override
                    public void onCompletion() {
                        btnSendSms.setTextColor(getResources().getColor(R.color.color0));
                        btnSendSms.setEnabled(true);
                        btnSendSms.setText("发送短信");
                        // Clearing the flag lets later edits enable or disable the button again
                        // through changeSendSmsButtonState.
                        countingDown = false;
                    }
                });
        mCountdownHelper.start();
    }

    private void stopCountdown() {
        // Does nothing if no countdown was ever started; otherwise it cancels the timer and clears
        // the flag without touching the button label.
        if (this.mCountdownHelper != null) {
            this.mCountdownHelper.cancel();
            countingDown = false;
        }
    }

    /**
     * The new-task flag lets this be started from a non-Activity Context; both extras are read
     * back in initData.
     */
    public static void startActivity(Context context, long orderRecordId, boolean isPaperOrder) {
        context.startActivity(new Intent(context, RemoteAiOrderPrepareRecordActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("isPaperOrder", isPaperOrder)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
