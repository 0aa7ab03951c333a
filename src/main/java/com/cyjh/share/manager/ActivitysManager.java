/*
 * Process-wide singleton list of live activities. BaseActivity adds each activity in onCreate and
 * removes it in onDestroy, and finishAllActivity finishes every activity still listed, then
 * empties the list.
 */
package com.cyjh.share.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，finishAllActivity 关闭全部
 */
public class ActivitysManager {

    private static final ActivitysManager ACTIVITYS_MANAGER = new ActivitysManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivitysManager getActivitysManager() {
        return ACTIVITYS_MANAGER;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy because finish can lead to removeActivity, which would otherwise
        // modify the list while it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
