/*
 * Eases progress so motion slows into the midpoint and speeds up after it. For example, 0.25 maps
 * to 0.375, 0.5 to 0.5 and 1 to 1.
 */
package com.milanix.live.animation.danmu;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < .5f) {
            return  -2*input * (input - 1);
        } else {
            return 2*input * (input- 1) + 1;
        }
    }

}
