package com.galravo.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity
 */
public final class StActivityManager {
    private final List<Activity> activityList = new ArrayList<>();

    private StActivityManager() {
    }

    private static class SingleHolder {
        private static final StActivityManager INSTANCE = new StActivityManager();
    }

    public static StActivityManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭除指定页面外的所有页面
     */
    public synchronized void finishAllActivityExcept(Activity keep) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
