/*
 * Records each activity when it is created and drops it when it is destroyed, so finishAllActivity
 * can finish whatever is still open. The single shared instance comes from getAppManager.
 */
package com.zenreren.highqualitycourse.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open activities (the application registers it) so that all can be closed. */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized, so two first callers cannot create two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void finishAllActivity() {
        // Loops over a copy, so changes to the list during the finish() calls cannot break the
        // loop; clearing afterwards turns later remove calls into harmless no-ops.
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    public void onActivityCreated(Activity a, Bundle b) {
        activities.add(a);
    }

    public void onActivityDestroyed(Activity a) {
        activities.remove(a);
    }

    public void onActivityStarted(Activity a) {
    }

    public void onActivityResumed(Activity a) {
    }

    public void onActivityPaused(Activity a) {
    }

    public void onActivityStopped(Activity a) {
    }

    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }
}
