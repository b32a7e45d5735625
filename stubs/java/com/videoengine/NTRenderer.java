/* Plain stand-in for the SmartPlayer SDK's NTRenderer (a commercial native player SDK, served nowhere): makes
 * the view the player renders into. Nothing is decoded, so a plain SurfaceView serves for both modes. */
package com.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class NTRenderer {
    public static SurfaceView CreateRenderer(Context context, boolean isGl) {
        return new SurfaceView(context);
    }
}
