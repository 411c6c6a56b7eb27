/*
 * Dialog that, when its context is an Activity, captures that activity's window at 0.3 scale,
 * tints the capture with the overlay color, blurs it and sets the result as its own decor view
 * background. The blurred background is produced by the runnable posted from show, and dismiss
 * clears and recycles it. The blur radius and overlay color are read only when the runnable runs,
 * so set them before show.
 */
package com.zalnotix.ui.base.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.zalnotix.ui.base.util.BlurHelper;
import com.lordara.ui.blur.BlurHelper2;
import com.lordara.ui.widget.T9Keyboard;

public class BlurDialog extends TranslucentDialog {

    private Context mContext;
    private int mBlurRadius;
    private int mOverlayColor;
    private Bitmap mCaptureBitmap;
    private Bitmap mBlurBitmap;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * capture runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private CaptureScreenRunnable captureScreenRunnable = new CaptureScreenRunnable();

    private static final int CAPTURE_DELAY = 100;

    public BlurDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BlurDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
    }

    @Override
    public void show() {
        super.show();

        if (mContext instanceof Activity) {

            //截图缩放为0.3
            mCaptureBitmap = T9Keyboard.captureWindow(((Activity) mContext).getWindow(), 0.3f);
            // Dropping any pending capture first means repeated show calls leave at most one
            // capture queued.
            handler.removeCallbacks(captureScreenRunnable);
            // This first capture only picks the timing: a null result schedules one retry after
            // 100 ms, otherwise the runnable is posted at once, and in both cases the runnable
            // captures the window again itself.
            if (mCaptureBitmap == null) {
                //如果截图失败，延时重试
                handler.postDelayed(captureScreenRunnable, CAPTURE_DELAY);
            } else {
                handler.post(captureScreenRunnable);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
            if (getWindow() != null) {
                // The background is cleared before recycling so the decor view is not left holding
                // a recycled bitmap.
                getWindow().getDecorView().setBackgroundDrawable(null);
            }
            mBlurBitmap.recycle();
        }
    }

    private void setBlurBackground(Bitmap blurBitmap) {
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blurBitmap));
        }
    }

    /**
     * 捕获当前界面并进行模糊，结果作为Dialog的背景
     */
    private class CaptureScreenRunnable implements Runnable {

        @Override
        public void run() {

            if (getWindow() != null) {
                // The cast to Activity relies on this runnable being posted only from inside
                // show's Activity check.
                mCaptureBitmap = T9Keyboard.captureWindow(((Activity) mContext).getWindow(), 0.3f);
                if (mCaptureBitmap != null) {
                    // If setOverlayColor or setBlurRadius was never called, both values stay at
                    // their default of 0.
                    mBlurBitmap = BlurHelper.doBlur(BlurHelper2.fillColor(mCaptureBitmap, mOverlayColor), mBlurRadius);
                    setBlurBackground(mBlurBitmap);
                }
            }
        }
    }
}
