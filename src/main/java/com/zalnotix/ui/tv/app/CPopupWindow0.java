/*
 * A blurred popup dialog with a title, a message and a row of buttons. The constructor picks the
 * blur radius from the transparent flag, sets the layout and overlay colour, and passes the same
 * flag to the BorderLinearLayout background. A true flag puts that background in normal mode, so
 * the transparent popup has no mask or border. The theme constructor leaves the flag false, so it
 * gets radius 10 and a drawn border. Buttons are appended to the button slot in call order.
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
 * 普通popup窗口,带一个title文字、一个内容文字和button
 * 包括透明和非透明两种模式
 */
public class CPopupWindow0 extends BlurDialog {
    /**
     * Raw pixel margins applied to every added button; they are not scaled by screen size.
     */
    public static final int buttonBottomMargin = 80;
    public static final int buttonGapMargin = 42;
    public static final int buttonTopMargin = 102;
    private TextView title;
    private TextView message;
    private static final int normalBlurRadius = 10;
    private static final int airBlurRadius = 16;
    /**
     * Stays false when the theme constructor is used.
     */
    private boolean backgroundTransparent;

    public CPopupWindow0(Context context, boolean backgroundTransparent) {
        super(context);
        // Must be set before init, which reads it to choose the radius and border mode.
        this.backgroundTransparent = backgroundTransparent;
        init();
    }


    public CPopupWindow0(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        int radius;
        // Transparent popups blur more strongly: 16 against 10.
        if (backgroundTransparent) {
            radius = airBlurRadius;
        } else {
            radius = normalBlurRadius;
        }
        setBlurRadius(radius);

        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.cpopupwindow0);
        int color = getContext().getResources().getColor(R.color.c_v03a);
        setOverlayColor(color);
        BorderLinearLayout background = (BorderLinearLayout) findViewById(R.id.background);
        background.setNormal(backgroundTransparent);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void addButton(String name, View.OnClickListener listener) {
        addButton(name, listener, false);
    }

    public void addButton(String name, View.OnClickListener listener, boolean roundCornerEnable) {
        // Looked up on each call and given fresh LayoutParams, so each button gets its own
        // margins.
        LinearLayout line = (LinearLayout) findViewById(R.id.buttonSlot);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        CButton4 buttonLeft = new CButton4(getContext());
        buttonLeft.setRoundCornerEnable(roundCornerEnable);
        // Each button has 42 px on both sides, so two neighbours sit 84 px apart while the outer
        // edges keep 42 px.
        param.setMargins(buttonGapMargin, buttonTopMargin, buttonGapMargin, buttonBottomMargin);

        buttonLeft.setText(name);
        // Appended after any earlier buttons, so call order is display order.
        line.addView(buttonLeft, param);
        buttonLeft.setOnClickListener(listener);

    }

}
