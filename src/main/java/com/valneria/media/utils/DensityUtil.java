/*
 * Returns the display metrics, size and density, from a context's resources.
 */
package com.valneria.media.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static DisplayMetrics getDisplay(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
