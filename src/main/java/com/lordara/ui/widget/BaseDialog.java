package com.lordara.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's centred dialogs. The window is laid out when the dialog starts:
 * <ul>
 * <li>setHorizontalMargin / setVerticalMargin leave that percentage of the screen free on each
 * side (15 gives a window 70% of the screen wide);</li>
 * <li>setDisplayMode takes the MODE_* flags: full width, full height, transparent window
 * background, no dimming behind.</li>
 * </ul>
 */
public class BaseDialog extends Dialog {

    public static final int MODE_FULL_WIDTH = 1;
    public static final int MODE_FULL_HEIGHT = 1 << 1;
    public static final int MODE_TRANSPARENT = 1 << 2;
    public static final int MODE_NO_DIM = 1 << 3;

    private int displayMode;
    private int horizontalMargin = -1;
    private int verticalMargin = -1;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        applyWindowAttributes();
    }

    /**
     * @param percent percentage of the screen width left free on the left and on the right
     */
    public void setHorizontalMargin(int percent) {
        this.horizontalMargin = percent;
        applyWindowAttributes();
    }

    /**
     * @param percent percentage of the screen height left free above and below
     */
    public void setVerticalMargin(int percent) {
        this.verticalMargin = percent;
        applyWindowAttributes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyWindowAttributes();
    }

    private void applyWindowAttributes() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        if ((displayMode & MODE_FULL_WIDTH) != 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (horizontalMargin >= 0) {
            params.width = metrics.widthPixels * Math.max(0, 100 - 2 * horizontalMargin) / 100;
        }
        if ((displayMode & MODE_FULL_HEIGHT) != 0) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (verticalMargin >= 0) {
            params.height = metrics.heightPixels * Math.max(0, 100 - 2 * verticalMargin) / 100;
        }
        if ((displayMode & MODE_NO_DIM) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
        if ((displayMode & MODE_TRANSPARENT) != 0) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
