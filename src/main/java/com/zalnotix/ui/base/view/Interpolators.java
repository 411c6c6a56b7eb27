package com.zalnotix.ui.base.view;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Interpolators of the indeterminate arc: the arc end leads in the first half of a cycle and the
 * arc start catches up in the second half, so the visible arc grows, then shrinks.
 */
public class Interpolators {

    public static class LINEAR {
        public static final Interpolator INSTANCE = new LinearInterpolator();
    }

    /**
     * Holds still for the first half, then eases through the whole range.
     */
    public static class TRIM_PATH_START {
        public static final Interpolator INSTANCE;

        static {
            Path path = new Path();
            path.lineTo(0.5f, 0f);
            path.cubicTo(0.7f, 0f, 0.6f, 1f, 1f, 1f);
            INSTANCE = new PathInterpolator(path);
        }
    }

    /**
     * Eases through the whole range in the first half, then holds still.
     */
    public static class TRIM_PATH_END {
        public static final Interpolator INSTANCE;

        static {
            Path path = new Path();
            path.cubicTo(0.2f, 0f, 0.1f, 1f, 0.5f, 1f);
            path.lineTo(1f, 1f);
            INSTANCE = new PathInterpolator(path);
        }
    }
}
