/*
 * Handles the speech-recognition verdict for one recording step of a BaseAiOrderRecordActivity,
 * writing directly into the activity's current phase and widgets. A positive verdict disables the
 * next-step button and shows a success toast. Only when that toast leaves the window does it
 * record the result and advance the step automatically. A negative verdict records the result at
 * once and shows a failure hint with next-step enabled, so the step is advanced by hand. Error and
 * timeout callbacks do nothing.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galreza.asr.IAsrResultListener;
import com.galravo.base.log.CLog;
import com.galravo.dhag.R;

class BaseAiOrderRecordAsrResultListener implements IAsrResultListener {
    private final BaseAiOrderRecordActivity activity;
    private final int stepId;

    /**
     * asr结果监听器的构造器
     */
    BaseAiOrderRecordAsrResultListener(BaseAiOrderRecordActivity activity, int stepId) {
        this.activity = activity;
        this.stepId = stepId;
    }

    @Override
    public void onError() {

    }

    @Override
    public void isAsrPositive(int resultCode, String predictRes) {
        // Disabled first so the user cannot advance while the success toast is showing.
        activity.btnNextStep.setEnabled(false);
        activity.showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CLog.e("asr检测成功 toast出现");
            }

            // Advancing waits until the toast's view detaches, so the pass mark, the result and
            // the simulated click all happen after the toast disappears.
            @Override
            public void onViewDetachedFromWindow(View v) {
                CLog.e("asr检测成功 toast消失");
                activity.markAiOrFaceDistinguishPassed();
                activity.curLittlePhase.setLittlePhaseResultCode(resultCode);
                activity.curLittlePhase.setLittlePhaseResultMsg(predictRes);
                activity.simulateClickButtonOfNextStep(stepId); // 模拟点击下一步按钮
            }
        });
    }

    @Override
    public void isAsrNegative(int resultCode, String predictRes) {
        activity.curLittlePhase.setLittlePhaseResultCode(resultCode);
        activity.curLittlePhase.setLittlePhaseResultMsg(predictRes);
        activity.tvClassifyHintAndResult.setVisibility(View.VISIBLE);
        activity.tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity.getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
        activity.tvClassifyHintAndResult.setText("检测到否定答复\n请销售人员核实");
        activity.btnNextStep.setVisibility(View.VISIBLE);
        activity.btnNextStep.setEnabled(true);
    }

    @Override
    public void isOutOfTime() {

    }
}
