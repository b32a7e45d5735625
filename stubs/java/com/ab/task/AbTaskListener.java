/* Stand-in for andbase's AbTaskListener (served by no registry): get() runs in the background, update() after it on the main thread. */
package com.ab.task;

public class AbTaskListener {
    public void get() {
    }

    public void update() {
    }
}
