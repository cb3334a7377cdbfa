/*
 * Receives speech-recognition outcomes for the current step of the remote video room and writes
 * them back into the activity's shared state. A negative result queues an AI-result message with
 * outcome 2, stores the result code and text on the current little phase, and shows a failure hint
 * at once. A positive result queues outcome 1 and shows a success toast; only when that toast
 * detaches are the result stored and the next step triggered. Timeout and error callbacks do
 * nothing.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galreza.asr.IAsrResultListener;
import com.galravo.base.log.CLog;
import com.galravo.dhag.R;
import com.galravo.rtc.utils.MsgFactory;

class RemoteVideoRoomAsrResultListener implements IAsrResultListener {
    final int uniqueId;
    final RemoteVideoRoomActivity activity;

    RemoteVideoRoomAsrResultListener(RemoteVideoRoomActivity activity, int uniqueId) {
        this.uniqueId = uniqueId;
        this.activity = activity;
    }

    @Override
    public void isOutOfTime() {
    }

    @Override
    public void isAsrNegative(int resultCode, String predictRes) {
        // Step indexes are kept zero-based on the activity and sent one-based, so big step 0 and
        // little step 2 go out as 1 and 3.
        activity.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(activity.msgUniqueIdentifier,
                activity.curBigPhaseStep + 1, activity.curLittlePhaseStep + 1, 2));
        activity.curLittlePhase.setLittlePhaseResultCode(resultCode);
        activity.curLittlePhase.setLittlePhaseResultMsg(predictRes);
        activity.tvClassifyHintAndResult.setVisibility(View.VISIBLE);
        activity.tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity.getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
        activity.tvClassifyHintAndResult.setText("检测到否定答复\n请销售人员核实");
    }

    @Override
    public void isAsrPositive(int resultCode, String predictRes) {
        activity.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(activity.msgUniqueIdentifier,
                activity.curBigPhaseStep + 1, activity.curLittlePhaseStep + 1, 1));
        activity.showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CLog.e("asr检测成功 toast出现");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CLog.e("asr检测成功 toast消失");
                // The result is stored and the next step clicked only after the toast leaves the
                // window, so the success message is seen before the screen moves on; the uniqueId
                // given at construction is passed through to the simulated click.
                activity.curLittlePhase.setLittlePhaseResultCode(resultCode);
                activity.curLittlePhase.setLittlePhaseResultMsg(predictRes);
                activity.simulateClickButtonOfNextStep(uniqueId);
            }
        });
    }

    @Override
    public void onError() {
    }
}
