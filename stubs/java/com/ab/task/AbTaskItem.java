/* Stand-in for andbase's AbTaskItem (served by no registry): one job for AbTask. */
package com.ab.task;

public class AbTaskItem {
    private AbTaskListener listener;

    public void setListener(AbTaskListener listener) {
        this.listener = listener;
    }

    public AbTaskListener getListener() {
        return listener;
    }
}
