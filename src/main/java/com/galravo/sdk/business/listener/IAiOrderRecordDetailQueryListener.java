/*
 * onSuccess hands back a single Video object; onLoginTimeout reports a login timeout instead.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.constant.Video;

public interface IAiOrderRecordDetailQueryListener extends IStBaseListener {
    void onSuccess(Video video);

    void onLoginTimeout();
}
