/*
 * Test helpers for results that arrive through the main looper or cross a process boundary as
 * intents. waitFor moves the looper clock forward in small steps so delayed posts also fire.
 * viaParcel round-trips an intent so a test sees only what survives parceling.
 */
package com.zenreren.highqualitycourse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work, and hands intents on the way the system does. */
final class VodTesting {
    private VodTesting() {
    }

    /** Runs the main looper (its clock 20 ms a turn) until the condition holds, for at most 15 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor also advances the looper clock, so posts made with a delay come due. The
            // condition is checked only after a turn, so even a condition already true costs 20 ms
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // fail throws AssertionError, which is the only way this loop ends without the
            // condition.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent as another process receives it: written to a Parcel and read back. */
    static Intent viaParcel(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // This rewinds before reading; without it createFromParcel would start at the end of the
        // written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Extras are unparcelled when first read, and this loader lets the app's Parcelable
        // classes be found at that point.
        copy.setExtrasClassLoader(VodTesting.class.getClassLoader());
        return copy;
    }
}
