/*
 * Contract for layouts that draw focus decorators around their children: turning drawing on,
 * setting the main and extra decorators, resizing bounds, choosing overlay order and resetting the
 * focus cache. It also nests callback interfaces for animation frames, shake steps and shadow
 * drawing, each with an empty Simple implementation, so callers override only the methods they
 * need.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Rect;
import android.view.View;

import com.zalnotix.ui.tv.graphics.ViewFocusDecorator;

public interface FocusDecoratorLayout {

    interface AnimFrameListener {

        void onAnimFrameIncrease(View focusView, float fraction);

        void onAnimFrameDecrease(View focusView, float fraction);
    }

    class SimpleAnimFrameListener implements AnimFrameListener {

        @Override
        public void onAnimFrameIncrease(View focusView, float fraction) {

        }

        @Override
        public void onAnimFrameDecrease(View focusView, float fraction) {

        }
    }


    interface AnimShakeListener {

        void onAnimShakeExe(View focusView, final int offsetX, int offsetY, int frameIndex);

    }

    class SimpleAnimShakeListener implements AnimShakeListener {

        @Override
        public void onAnimShakeExe(View focusView, int offsetX, int offsetY, int frameIndex) {

        }
    }


    interface ShadowListener {

        void onDrawShadow(View shadowView, Rect bounds);
    }

    class SimpleShadowListener implements ShadowListener {

        @Override
        public void onDrawShadow(View shadowView, Rect bounds) {

        }
    }

    void setDrawChildFocusDecoratorEnable(boolean enable);


    void setExtraDecorator(ViewFocusDecorator childExtraDecorator);

    void setResizeFocusDecoratorEnable(boolean resize);

    void setChildFocusDecorator(ViewFocusDecorator decorator);

    void onPreGetFocusDecoratorBounds(boolean focused, Rect globalRect);

    void onGetFocusDecoratorBounds(boolean focused, Rect globalRect);

    void resetFocusCacheState(View child);

    /**
     * In the layouts here, an overlay value of true paints that decorator after the children, so
     * it sits on top of them.
     */
    void setChildFocusDecoratorOverlay(boolean overlay);

    void setChildUnFocusDecoratorOverlay(boolean overlay);

}
