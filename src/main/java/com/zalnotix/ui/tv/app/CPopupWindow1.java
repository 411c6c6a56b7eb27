/*
 * The same blurred popup as CPopupWindow0 with only a title and buttons, and no message. The
 * transparent flag selects a blur radius of 16 instead of 10 and puts the BorderLinearLayout
 * background in normal mode, so the transparent popup has no mask or border. The theme constructor
 * keeps the flag false. Buttons are appended to the slot in call order.
 */
package com.zalnotix.ui.tv.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.ui.base.app.BlurDialog;
import com.zalnotix.ui.common.R;
import com.zalnotix.ui.tv.widget.button.CButton4;

/**
 * 带一个title文字和button
 * 包括透明和非透明两种模式
 */
public class CPopupWindow1 extends BlurDialog {
    /**
     * Raw pixel margins for every added button, not scaled.
     */
    public static final int buttonBottomMargin = 80;
    public static final int buttonGapMargin = 42;
    public static final int buttonTopMargin = 102;
    private TextView title;
    private static final int normalBlurRadius = 10;
    private static final int airBlurRadius = 16;
    private boolean backgroundTransparent;

    public CPopupWindow1(Context context, boolean backgroundTransparent) {
        super(context);
        // Set before init, because init reads it.
        this.backgroundTransparent = backgroundTransparent;
        init();
    }


    public CPopupWindow1(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        int radius;
        // Transparent chooses radius 16; otherwise 10.
        if (backgroundTransparent) {
            radius = airBlurRadius;
        } else {
            radius = normalBlurRadius;
        }
        setBlurRadius(radius);

        // Must come before the findViewById calls that depend on this layout.
        setContentView(R.layout.cpopupwindow1);
        int color = getContext().getResources().getColor(R.color.c_v03a);
        setOverlayColor(color);
        BorderLinearLayout background = (BorderLinearLayout) findViewById(R.id.background);
        // True here means no mask and no border.
        background.setNormal(backgroundTransparent);

        title = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void addButton(String name, View.OnClickListener listener) {
        addButton(name, listener, false);
    }

    public void addButton(String name, View.OnClickListener listener, boolean roundCornerEnable) {
        LinearLayout line = (LinearLayout) findViewById(R.id.buttonSlot);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        CButton4 buttonLeft = new CButton4(getContext());
        buttonLeft.setRoundCornerEnable(roundCornerEnable);
        // 42 px on each side gives 84 px between neighbouring buttons.
        param.setMargins(buttonGapMargin, buttonTopMargin, buttonGapMargin, buttonBottomMargin);

        buttonLeft.setText(name);
        // Appended in call order after existing buttons.
        line.addView(buttonLeft, param);
        buttonLeft.setOnClickListener(listener);

    }

}
