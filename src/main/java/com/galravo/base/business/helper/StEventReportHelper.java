/*
 * Forwards a custom analytics event and its attribute map to Umeng's MobclickAgent with the
 * application context; the base class's handler and listener are not used.
 */
package com.galravo.base.business.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StEventReportHelper extends StBaseHelper {
    private StEventReportHelper(Context context) {
        super(context);
    }

    public static StEventReportHelper config(Context context) {
        return new StEventReportHelper(context);
    }

    public void report(String eventId, HashMap<String, Object> map) {
        MobclickAgent.onEventObject(context.getApplicationContext(), eventId, map);
    }
}
