/*
 * On success, the result value is read as a string and passed to Video.json2Video to build the
 * video. On any other code, video stays null.
 */
package com.galravo.sdk.business.result;

import com.galravo.base.constant.Video;

import org.json.JSONException;

/**
 * 多订单界面-某条订单的录制视频查询结果
 */
public class AiOrderRecordDetailQueryResult extends BaseResult {
    private Video video;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        this.video = Video.json2Video(this.json.getString("result"));
    }

    public Video getVideo() {
        return video;
    }
}
