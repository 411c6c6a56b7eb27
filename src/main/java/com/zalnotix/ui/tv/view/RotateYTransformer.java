/*
 * ViewPager page transformer that turns pages about their vertical axis by up to mMaxRotate
 * degrees (35 by default) and squeezes them vertically as they leave the center.
 */
package com.zalnotix.ui.tv.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnotix.ui.base.util.LogHelper;

public class RotateYTransformer implements ViewPager.PageTransformer {
  private static final String TAG = "RotateYTransformer";
  private static final float DEFAULT_MAX_ROTATE = 35.0f;
  private float mMaxRotate = DEFAULT_MAX_ROTATE;

  public RotateYTransformer() {

  }

  public RotateYTransformer(float maxRotate) {
    this.mMaxRotate = maxRotate;
  }

  @Override
  public void transformPage(View view, float position) {
    view.setPivotY(view.getHeight() / 2);
    if (position < -1) {
      LogHelper.showLog(TAG, "position: " + position);
      view.setScaleY(0.85f);
      view.setPivotX(view.getWidth());
      view.setRotationY(mMaxRotate);
    } else if (position <= 1) {
      // Between -1 and 1 the effect is interpolated: at -0.5 the page scales to 0.925, pivots at
      // three quarters of its width and turns 17.5 degrees by default. Pages beyond either end
      // keep the end values.
      view.setScaleY(1 - Math.abs(position) * 0.15f);

      view.setPivotX(view.getWidth() * (0.5f - 0.5f * position));
      view.setRotationY(-position * mMaxRotate);
    } else {
      LogHelper.showLog(TAG, "position: " + position);
      view.setScaleY(0.85f);
      view.setPivotX(0);
      view.setRotationY(-mMaxRotate);
    }
  }
}
