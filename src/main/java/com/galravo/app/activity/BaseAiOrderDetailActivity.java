/*
 * Base screen that displays an AI order's details and handles the result of creating its task.
 * Detail text arrives as JSON, and showOrderDetail chooses array or object parsing from the first
 * non-blank character. Both parsers turn nested key/value pairs into title rows and read-only
 * EditText rows appended to contentLayout, which initView must bind first. After task creation,
 * onAiOrderCreated either asks whether to overwrite an existing task or offers to start recording.
 * Overwrite calls the helper with action 1 and cancel with action 2. Subclasses supply
 * onConfirmClick, which initListener wires to the confirm button.
 */
package com.galravo.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.AiOrderCoverOrCancelCreateHelper;
import com.galravo.sdk.business.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAiOrderDetailActivity extends BaseActivity {

    /**
     * Bound in initView; every title and detail row is appended here, so the add methods must not
     * run before initView.
     */
    protected LinearLayout contentLayout;
    protected Button confirmButton;

    /**
     * 确认按钮点击监听
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            onConfirmClick();
        }
    };

    /**
     * 添加一行字段名称和字段内容，内容显示在EditText中
     *
     * @param keyText      字段名称
     * @param contentText  字段内容
     * @param isEditable   是否可编辑
     * @return 显示字段内容的EditText
     */
    protected EditText addDetailEditItem(String keyText, String contentText, boolean isEditable) {
        // Inflated with a null parent; the row gets its place in the list only when it is added to
        // contentLayout below.
        View view = getLayoutInflater().inflate(R.layout.listitem_ai_order_detail_content, null);
        TextView tvKeyName = view.findViewById(R.id.tv_key);
        EditText etValue = view.findViewById(R.id.et_value);
        tvKeyName.setText(keyText);
        etValue.setText(contentText);
        // Passing false makes the EditText a read-only display; the returned field lets callers
        // read user input when editing is allowed.
        etValue.setEnabled(isEditable);
        contentLayout.addView(view);
        return etValue;
    }

    /**
     * 添加标题
     */
    protected void addTitleItem(String titleText) {
        addTitleItem(contentLayout, titleText);
    }

    /**
     * 在parent中添加标题
     */
    protected void addTitleItem(LinearLayout parent, String titleText) {
        View view = getLayoutInflater().inflate(R.layout.listitem_ai_order_detail_title, null);
        TextView tvTitle = view.findViewById(com.galravo.asr.R.id.tv_title);
        tvTitle.setText(titleText);
        parent.addView(view);
    }

    /**
     * 根据json对象添加订单详情显示
     *
     * @param response json对象字符串
     */
    protected void addJsonObjectDetails(String response) {
        // Expects an object whose values are themselves JSON objects; a parse error stops the
        // loop, keeps the rows already added, and is only printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);

                // Four top-level keys are skipped; every other key becomes a section title
                // followed by its inner pairs. Example: {"A":{"x":"1","y":"2"}} yields title A,
                // then rows x=1 and y=2.
                if (!TextUtils.equals(key, "extraRiskList")
                        && !TextUtils.equals(key, "taskId")
                        && !TextUtils.equals(key, "产品列表")
                        && !TextUtils.equals(key, "产品信息")) {
                    addTitleItem(key);
                    // getString returns the nested object as JSON text, which is parsed again
                    // here; a value that is not an object throws and ends all parsing.
                    JSONObject baseJsonObject = new JSONObject(value);
                    Iterator<String> baseIterator = baseJsonObject.keys();
                    while (baseIterator.hasNext()) {
                        String baseKey = baseIterator.next();
                        String baseValue = baseJsonObject.getString(baseKey);

                        // The same four inner keys are hidden in both the object and the array
                        // parser.
                        if (!TextUtils.equals(baseKey, "投保人尊称")
                                && !TextUtils.equals(baseKey, "被保人尊称")
                                && !TextUtils.equals(baseKey, "产品类型")
                                && !TextUtils.equals(baseKey, "双录时间")) {
                            addDetailEditItem(baseKey, baseValue, false);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据json数组添加订单详情显示
     *
     * @param response json数组字符串
     */
    protected void addJsonArrayDetails(String response) {
        // Each element needs a string "title" and an object "subInfo"; if either is missing it
        // throws, and only the earlier elements stay on screen.
        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                // Titles and inner keys pass through replaceText here, whereas the object parser
                // shows keys exactly as received.
                addTitleItem(replaceText(title));
                JSONObject baseJsonObject = jsonObject.getJSONObject("subInfo");
                Iterator<String> baseIterator = baseJsonObject.keys();
                while (baseIterator.hasNext()) {
                    String baseKey = baseIterator.next();
                    String baseValue = baseJsonObject.getString(baseKey);

                    if (!TextUtils.equals(baseKey, "投保人尊称")
                            && !TextUtils.equals(baseKey, "被保人尊称")
                            && !TextUtils.equals(baseKey, "产品类型")
                            && !TextUtils.equals(baseKey, "双录时间")) {
                        addDetailEditItem(replaceText(baseKey), baseValue, false);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示订单详情：json数组或json对象
     */
    protected void showOrderDetail(String response) {
        // Leading whitespace is ignored when choosing the format, and anything not starting with
        // '[' is parsed as an object. A null response throws here.
        if (response.trim().startsWith("[")) {
            addJsonArrayDetails(response);
        } else {
            addJsonObjectDetails(response);
        }
    }

    /**
     * 将文本中的“代理人”替换为“销售人员”
     *
     * @return 替换后的文本
     */
    private String replaceText(String originText) {
        String msg = "代理人";
        String replaceMsg = "销售人员";
        // Replaces every occurrence; the contains check only skips building a new string when
        // there is nothing to replace.
        if (originText.contains(msg)) {
            return originText.replace(msg, replaceMsg);
        }
        return originText;
    }

    /**
     * 创建任务结果：任务已存在时询问覆盖或取消，否则提示创建成功
     */
    protected void onAiOrderCreated(boolean exist, final Order order) {
        // The loading dialog is closed before either of the outcome dialogs is shown.
        closeLoadingDialog();
        if (exist) {
            // Left (cancel) sends action 2 and right (confirm) sends action 1, matching onSuccess
            // below: 1 shows the create-success dialog, and any other value shows a cancelled
            // toast.
            showTwoButtonDialog(getString(R.string.tip),
                    "任务已存在,继续创建任务会覆盖当前信息,您确定要覆盖吗?",
                    getString(R.string.cancel), getString(R.string.confirm),
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            coverOrCancelCreateAiOrder(order, 2);
                        }
                    },
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            coverOrCancelCreateAiOrder(order, 1);
                        }
                    });
        } else {
            showCreateSuccessDialog(order);
        }
    }

    /**
     * 是否为首次创建的纸质保单（录制准备页返回时进入待录制列表）
     */
    protected boolean isPaperOrderMakedFirstly() {
        // Subclasses may override this; the value is only passed on to
        // AiOrderPrepareRecordActivity when recording starts.
        return false;
    }

    /**
     * Both buttons finish this activity. Left opens the waiting-to-record list; right writes the
     * order to a text file keyed by username and record id, then opens recording preparation.
     */
    private void showCreateSuccessDialog(final Order order) {
        showTwoButtonDialog(
                "创建成功",
                "是否立即开始录制？",
                "返回列表",
                getString(R.string.confirm),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        //返回列表
                        AiOrderListWait2RecordActivity.startActivity(BaseAiOrderDetailActivity.this);
                        finish();
                    }
                },
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        //开始录制
                        AiOrderFileManager.getInstance().write2AiOrderTxtFile(username, String.valueOf(order.getOrderRecordId()), order);
                        // Forwards the record id, the remote-support and paper-order flags, and
                        // the isPaperOrderMakedFirstly hook to the preparation screen.
                        AiOrderPrepareRecordActivity.startActivity(BaseAiOrderDetailActivity.this, order.getOrderRecordId(), order.isSupportRemote(), order.isPaperOrder(), isPaperOrderMakedFirstly());
                        finish();
                    }
                });
    }


    /**
     * 覆盖创建 or 取消创建任务
     */
    private void coverOrCancelCreateAiOrder(final Order order, final int action) {
        // The helper's callbacks drive the loading dialog: onStart shows it, and each final
        // callback closes it before showing its result.
        AiOrderCoverOrCancelCreateHelper.config(this)
                .addListener(new IAiOrderCoverOrCancelCreateListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess() {
                        // Action 1 (overwrite) continues to the create-success dialog; any other
                        // action, here 2 for cancel, shows a toast and stays on this page.
                        closeLoadingDialog();
                        //覆盖或取消创建任务成功
                        if (action == 1) {
                            //覆盖任务
                            showCreateSuccessDialog(order);
                        } else {
                            //取消覆盖任务
                            StToastUtil.showShort(BaseAiOrderDetailActivity.this, "已取消成功");
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(BaseAiOrderDetailActivity.this, errorMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        // An expired login shows the login-timeout dialog instead of an error
                        // toast.
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .coverOrCancelCreateAiOrder(order.getOrderRecordId(), action);
    }

    /**
     * Called from the debounced confirm-button listener that initListener attaches.
     */
    protected abstract void onConfirmClick();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_detail;
    }

    @Override
    protected void initView() {
        initTitleViews();
        contentLayout = findViewById(R.id.llyt_content);
        confirmButton = findViewById(com.galravo.asr.R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        // Relies on initView having already bound confirmButton.
        confirmButton.setOnClickListener(mOnNonDoubleClickListener);

    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        hideTitleRightImage();
    }
}
