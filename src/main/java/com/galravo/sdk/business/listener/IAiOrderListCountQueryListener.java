package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IAiOrderListCountQueryListener extends IStBaseListener {
    void onSuccess(int waitSubmitCount, int inReviewCount, int accessCount, int rejectCount, int cancelCount, int totalCount);

    void onLoginTimeout();
}
