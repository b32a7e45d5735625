/* Stand-in for andbase's AbActivityManager (served by no registry): the open AbActivity screens. */
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AbActivityManager {
    private static final AbActivityManager instance = new AbActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AbActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen added and forgets them. */
    public void clearAllActivity() {
        for (Activity a : new ArrayList<>(activities)) a.finish();
        activities.clear();
    }
}
