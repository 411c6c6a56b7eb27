/*
 * A blurred popup with a title, buttons and a container the caller fills with its own message
 * views. Construction follows the other popups: the transparent flag picks a blur radius of 16 or
 * 10, and it switches the BorderLinearLayout background to normal mode, which drops the mask and
 * border. The theme constructor leaves the flag false. Both buttons and message views are appended
 * in call order, so calling order sets the on-screen order.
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
 * 带一个Title、可添加的message视图和button
 * 包括透明和非透明两种模式
 */
public class CPopupWindow2 extends BlurDialog {
    /**
     * Raw pixel margins shared by all buttons.
     */
    public static final int buttonBottomMargin = 80;
    public static final int buttonGapMargin = 42;
    public static final int buttonTopMargin = 102;
    private TextView title;
    private static final int normalBlurRadius = 10;
    private static final int airBlurRadius = 16;
    private boolean backgroundTransparent;

    public CPopupWindow2(Context context, boolean backgroundTransparent) {
        super(context);
        // Has to be assigned before init reads it.
        this.backgroundTransparent = backgroundTransparent;
        init();
    }


    public CPopupWindow2(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        int radius;
        // Radius 16 when transparent, 10 otherwise.
        if (backgroundTransparent) {
            radius = airBlurRadius;
        } else {
            radius = normalBlurRadius;
        }
        setBlurRadius(radius);

        // Sets the content before any view lookup below.
        setContentView(R.layout.cpopupwindow2);
        int color = getContext().getResources().getColor(R.color.c_v03a);
        setOverlayColor(color);
        BorderLinearLayout background = (BorderLinearLayout) findViewById(R.id.background);
        // A transparent popup skips the mask and border.
        background.setNormal(backgroundTransparent);

        title = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void addButton(String name, View.OnClickListener listener) {
        addButton(name, listener, false);
    }

    /**
     * 添加一个button
     * @param name 按钮文字
     * @param listener 点击监听
     * @param roundCornerEnable 是否启用圆角
     */
    public void addButton(String name, View.OnClickListener listener, boolean roundCornerEnable) {
        LinearLayout line = (LinearLayout) findViewById(R.id.buttonSlot);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        CButton4 buttonLeft = new CButton4(getContext());
        buttonLeft.setRoundCornerEnable(roundCornerEnable);
        // Side margins of 42 px each leave 84 px between neighbours.
        param.setMargins(buttonGapMargin, buttonTopMargin, buttonGapMargin, buttonBottomMargin);

        buttonLeft.setText(name);
        // Added after earlier buttons.
        line.addView(buttonLeft, param);
        buttonLeft.setOnClickListener(listener);

    }

    /**
     * 添加提示消息
     */
    public void addMessageView(View v, LinearLayout.LayoutParams params) {
        // The caller's params are used as given; the view is added after any earlier message
        // views.
        LinearLayout messageContainer = (LinearLayout) findViewById(R.id.messageContainer);
        messageContainer.addView(v, params);
    }

}
