package com.galravo.base.business.listener;

import android.view.View;

public abstract class OnNonDoubleClickListener implements View.OnClickListener {
    /**
     *  Minimum time box between two clicks, click on this time range, only the first time is valid, rejecting secondary clicks
     */
    private static final long MIN_CLICK_DELAY = 600;

    /**
     * Zero lets the first click always through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater, so a click exactly 600 ms later is dropped; dropped clicks do not
        // restart the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY) {
            lastClickTime = currentTime;
            onNonDoubleClick(view);
        }
    }

    public abstract void onNonDoubleClick(View v);
}
