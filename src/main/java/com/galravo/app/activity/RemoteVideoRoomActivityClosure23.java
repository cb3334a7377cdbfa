package com.galravo.app.activity;

import android.view.View;

import com.galreza.asr.IAsrResultListener;
import com.galravo.base.log.CLog;
import com.galravo.dhag.R;
import com.galravo.rtc.utils.MsgFactory;

class RemoteVideoRoomActivityClosure23 implements IAsrResultListener {
    final int checkType;
    final RemoteVideoRoomActivity activity;

    RemoteVideoRoomActivityClosure23(RemoteVideoRoomActivity activity, int checkType) {
        this.checkType = checkType;
        this.activity = activity;
    }

    @Override
    public void isOutOfTime() {
    }

    @Override
    public void isAsrNegative(int errCode, String errMsg) {
        activity.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(activity.msgUniqueIdentifier,
                activity.curBigPhaseStep + 1, activity.curLittlePhaseStep + 1, 2));
        activity.curLittlePhase.setLittlePhaseResultCode(errCode);
        activity.curLittlePhase.setLittlePhaseResultMsg(errMsg);
        activity.tvClassifyHintAndResult.setVisibility(View.VISIBLE);
        activity.tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity.getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
        activity.tvClassifyHintAndResult.setText("检测到否定答复\n请销售人员核实");
    }

    @Override
    public void isAsrPositive(int code, String msg) {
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
                activity.curLittlePhase.setLittlePhaseResultCode(code);
                activity.curLittlePhase.setLittlePhaseResultMsg(msg);
                activity.simulateClickButtonOfNextStep(checkType);
            }
        });
    }

    @Override
    public void onError() {
    }
}
