/*
 * Builds a T9-style nine-key text entry panel on an absolutely positioned frame: an input box at
 * the top, a row with clear and delete keys, a 3x3 grid of T9NumberView keys, and a T9HoverLayout
 * added last and kept invisible. Clicking a number key loads that key's characters into the hover
 * layout and swaps visibility, so only the input box and the hover layout show. A click on any
 * other T9ItemView appends its text to mInputContent and swaps back. An Escape key-down also swaps
 * back, and mClickView lets focus return to the key that opened the hover layout. A delayed
 * Runnable gives the hover layout a blurred copy of the screen behind it as its background.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvScaledFrameLayout;
import com.zalnotix.ui.base.util.BlurHelper;
import com.lordara.ui.widget.T9Keyboard;
import com.zalnotix.ui.common.R;

/**
 * T9 9宫格键盘
 */
public class T9KeyboardLayout extends TvFrameLayoutCompat implements View.OnClickListener {
    /**
     * 非button项(清空 删除)的宽度
     */
    private static final int headItemW = 250;
    /**
     * 非button项(清空 删除)的高度
     */
    private static final int headItemH = 120;
    /**
     * 清空键的文本
     */
    private static final String mHeadItem1String = "清空";
    /**
     * 删除键的文本
     */
    private static final String mHeadItem2String = "删除";
    /**
     * 数字项外围的padding值
     */
    private static int paddingLeft = 20;
    /**
     * 各个数字项之间的间隙
     */
    private static int itemGapMargin = 25;
    /**
     * 模糊半径
     */
    private final static int blurRadius = 10;
    /**
     * 设置模糊背景延时的时间
     */
    private static final int setBackgroundDelay = 200;
    /**
     * 设置模糊背景的runnable
     */
    private Runnable setBackgroundRunnable = new Runnable() {
        // Runs setBackgroundDelay (200 ms) after the hover layout is added, so that layout already
        // has a size and screen position. INVISIBLE still lays a view out, so hiding it does not
        // stop this. Nothing happens unless the context is an Activity.
        @Override
        public void run() {
            Context context = getContext();
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                Bitmap originBitmap = T9Keyboard.captureWindow(window, 0.3f);
                // Maps screen pixels to pixels in the captured bitmap. For example, a 576 px wide
                // capture of a 1920 px decor view gives a ratio of 0.3, so a layout at screen x =
                // 100 is cropped from bitmap x = 30.
                float ratio = originBitmap.getWidth() / ((float) window.getDecorView().getWidth());
                layout.getLocationOnScreen(location);
                // Bitmap.createBitmap throws if the scaled rectangle reaches past the captured
                // bitmap, so the hover layout must lie inside the window. The crop is blurred with
                // radius 10.
                Bitmap blurBitmap = BlurHelper.doBlur(Bitmap.createBitmap(originBitmap, (int) (location[0] * ratio),
                        (int) (location[1] * ratio), (int) (layout.getWidth() * ratio),
                        (int) (layout.getHeight() * ratio)), T9KeyboardLayout.blurRadius);
                layout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            }
        }
    };
    /**
     * 水平键的上下和居输入内容项间隔的间隙
     */
    private static final int inputAndHoverGap = 50;
    /**
     * K9-Hover布局相对位置合适的边界值
     */
    private static final int hoverLayoutRelativeMargin = -40;
    /**
     * k9键盘输入内容框
     */
    private T9InputContentView mT9InputContentView;
    /**
     * 输入的字符内容
     */
    private StringBuilder mInputContent;
    /**
     * 输入框提示信息
     */
    private String mHintMessage;
    /**
     * 9宫格键盘浮动一，二，三排布局
     */
    private T9HoverLayout layout;
    /**
     * 标记键盘项是否显示（即除了输入框和hover，则为true）
     */
    private boolean isKeyboardItemsVisible = true;
    /**
     * 临时存储位置信息的数组
     */
    private int[] location = new int[2];
    /**
     * 当前点击的数字键
     */
    private View mClickView;

    /**
     * Both constructors build the same fixed set of children and do not read the attribute set.
     */
    public T9KeyboardLayout(Context context) {
        super(context);
        init();
    }

    public T9KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The order of the children sets their drawing order, so the hover layout, added last, is
     * drawn over the keys it covers. All keys start below the headItemH (120) band that the input
     * box uses.
     */
    private void init() {
        mInputContent = new StringBuilder();
        addInputContentView(paddingLeft, 0);
        addKeyboardItems(paddingLeft, headItemH);
        addKeyboardHoverLayout(0, 80);
    }

    /**
     * The hint is stored so that delete and clear can show it again once the input becomes empty.
     */
    public void setHintMessage(String hintMessage) {
        mHintMessage = hintMessage;
        if (mT9InputContentView != null) {
            mT9InputContentView.setText(hintMessage);
        }
    }

    /**
     * 添加键盘上部的输入内容框
     *
     * @param leftMargin 该布局的左边距
     * @param topMargin  该布局的上边距
     */
    private void addInputContentView(int leftMargin, int topMargin) {
        // Starts at the top-left, inset by paddingLeft. setKeyboardItemsVisible keeps it visible
        // in both states.
        mT9InputContentView = new T9InputContentView(getContext());
        TvScaledFrameLayout.FrameMarginParams container = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin);
        addView(mT9InputContentView, container);
    }

    /**
     * 添加k9浮动键数字对应1,2,3排的布局
     *
     * @param leftMargin 该布局的左边距
     * @param topMargin  该布局的上边距
     */
    private void addKeyboardHoverLayout(int leftMargin, int topMargin) {
        // Placed at x = 0, y = 80, so it overlaps the clear and delete row and the top of the
        // grid. It starts INVISIBLE until a number key is clicked. Its own click listener routes
        // through onClick as well.
        layout = new T9HoverLayout(getContext());
        TvScaledFrameLayout.FrameMarginParams container = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin);
        addView(layout, container);
        layout.setVisibility(INVISIBLE);
        layout.setOnClickListener(this);
        postDelayed(setBackgroundRunnable, setBackgroundDelay);
    }

    /**
     * 添加键盘项
     *
     * @param leftMargin 控件外边距的左值
     * @param topMargin  控件外边距的上值
     */
    private void addKeyboardItems(int leftMargin, int topMargin) {
        // The clear key gets a fixed id so that onClick and setKeyEmptyDrawable can identify it
        // among the T9ItemView children.
        final T9ItemView emptyKey = new T9ItemView(getContext(), headItemW, headItemH);
        emptyKey.setId(R.id.t9_key_empty);
        emptyKey.setText(mHeadItem1String);
        emptyKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_02));
        TvScaledFrameLayout.FrameMarginParams emptyKeyParams = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin);
        addView(emptyKey, emptyKeyParams);

        // Right-aligns the delete key with the grid. With itemW 160 and gap 25 this is 480 + 50 −
        // 500 = 30, so the delete key sits at x = 30 + 20 + 250 = 300 and ends at 550, the right
        // edge of the third column. itemW is a mutable public static, so changing it moves this
        // key.
        int k9TurnIconLAdjustment = T9NumberView.itemW * 3 + itemGapMargin * 2 - 500;
        final T9ItemView deleteKey = new T9ItemView(getContext(), headItemW, headItemH);
        deleteKey.setId(R.id.t9_key_delete);
        deleteKey.setText(mHeadItem2String);
        deleteKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_02));
        TvScaledFrameLayout.FrameMarginParams deleteKeyParams = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, k9TurnIconLAdjustment + leftMargin + headItemW, topMargin);
        addView(deleteKey, deleteKeyParams);

        // Rows start at y = 120 + 120 + 25 = 265 and step by itemH + gap = 185, giving 265, 450
        // and 635. Columns are at x = 20, 205 and 390.
        final T9NumberView numberKey1 = new T9NumberView(getContext());
        numberKey1.setPosition(1);
        // Key 1 shows both digits. onClick offers "0" and "1" through setLayout1Info.
        numberKey1.setNumber("0|1");
        numberKey1.setLetter(" ");
        TvScaledFrameLayout.FrameMarginParams numberKey1Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin + headItemH + itemGapMargin);
        addView(numberKey1, numberKey1Params);

        final T9NumberView numberKey2 = new T9NumberView(getContext());
        numberKey2.setPosition(2);
        numberKey2.setNumber("2");
        numberKey2.setLetter("ABC");
        TvScaledFrameLayout.FrameMarginParams numberKey2Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + T9NumberView.itemW + itemGapMargin, topMargin + headItemH + itemGapMargin);
        addView(numberKey2, numberKey2Params);

        final T9NumberView numberKey3 = new T9NumberView(getContext());
        numberKey3.setPosition(3);
        numberKey3.setNumber("3");
        numberKey3.setLetter("DEF");
        TvScaledFrameLayout.FrameMarginParams numberKey3Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + (T9NumberView.itemW + itemGapMargin) * 2, topMargin + headItemH + itemGapMargin);
        addView(numberKey3, numberKey3Params);

        final T9NumberView numberKey4 = new T9NumberView(getContext());
        numberKey4.setPosition(4);
        numberKey4.setNumber("4");
        numberKey4.setLetter("GHI");
        TvScaledFrameLayout.FrameMarginParams numberKey4Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin + headItemH + itemGapMargin + T9NumberView.itemH + itemGapMargin);
        addView(numberKey4, numberKey4Params);

        final T9NumberView numberKey5 = new T9NumberView(getContext());
        numberKey5.setPosition(5);
        numberKey5.setNumber("5");
        numberKey5.setLetter("JKL");
        TvScaledFrameLayout.FrameMarginParams numberKey5Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + T9NumberView.itemW + itemGapMargin, topMargin + headItemH + itemGapMargin + T9NumberView.itemH + itemGapMargin);
        addView(numberKey5, numberKey5Params);

        final T9NumberView numberKey6 = new T9NumberView(getContext());
        numberKey6.setPosition(6);
        numberKey6.setNumber("6");
        numberKey6.setLetter("MNO");
        TvScaledFrameLayout.FrameMarginParams numberKey6Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + (T9NumberView.itemW + itemGapMargin) * 2, topMargin + headItemH + itemGapMargin + T9NumberView.itemH + itemGapMargin);
        addView(numberKey6, numberKey6Params);

        final T9NumberView numberKey7 = new T9NumberView(getContext());
        numberKey7.setPosition(7);
        numberKey7.setNumber("7");
        numberKey7.setLetter("PQRS");
        TvScaledFrameLayout.FrameMarginParams numberKey7Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, topMargin + headItemH + itemGapMargin + (T9NumberView.itemH + itemGapMargin) * 2);
        addView(numberKey7, numberKey7Params);

        final T9NumberView numberKey8 = new T9NumberView(getContext());
        numberKey8.setPosition(8);
        numberKey8.setNumber("8");
        numberKey8.setLetter("TUV");
        TvScaledFrameLayout.FrameMarginParams numberKey8Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + T9NumberView.itemW + itemGapMargin, topMargin + headItemH + itemGapMargin + (T9NumberView.itemH + itemGapMargin) * 2);
        addView(numberKey8, numberKey8Params);

        final T9NumberView numberKey9 = new T9NumberView(getContext());
        numberKey9.setPosition(9);
        numberKey9.setNumber("9");
        numberKey9.setLetter("WXYZ");
        TvScaledFrameLayout.FrameMarginParams numberKey9Params = new TvScaledFrameLayout.FrameMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin + (T9NumberView.itemW + itemGapMargin) * 2, topMargin + headItemH + itemGapMargin + (T9NumberView.itemH + itemGapMargin) * 2);
        addView(numberKey9, numberKey9Params);

        // Every key, including clear and delete, routes into the same onClick, which tells them
        // apart by type and id.
        emptyKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        numberKey1.setOnClickListener(this);
        numberKey2.setOnClickListener(this);
        numberKey3.setOnClickListener(this);
        numberKey4.setOnClickListener(this);
        numberKey5.setOnClickListener(this);
        numberKey6.setOnClickListener(this);
        numberKey7.setOnClickListener(this);
        numberKey8.setOnClickListener(this);
        numberKey9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A number key click records the key in mClickView, so focus can return to it later. Keys
        // with three letters use setLayout2Info, while 7 and 9, with four letters, use
        // setLayout3Info. A position outside 1–9 matches no case, but the keys are still hidden.
        if (v instanceof T9NumberView) {
            final T9NumberView t9NumberView = (T9NumberView) v;
            mClickView = t9NumberView;
            switch (t9NumberView.getPosition()) {
                case 1:
                    layout.setLayout1Info("0", "1");
                    break;
                case 2:
                    layout.setLayout2Info("A", "B", "C", "2");
                    break;
                case 3:
                    layout.setLayout2Info("D", "E", "F", "3");
                    break;
                case 4:
                    layout.setLayout2Info("G", "H", "I", "4");
                    break;
                case 5:
                    layout.setLayout2Info("J", "K", "L", "5");
                    break;
                case 6:
                    layout.setLayout2Info("M", "N", "O", "6");
                    break;
                case 7:
                    layout.setLayout3Info("P", "Q", "R", "S", "7");
                    break;
                case 8:
                    layout.setLayout2Info("T", "U", "V", "8");
                    break;
                case 9:
                    layout.setLayout3Info("W", "X", "Y", "Z", "9");
                    break;
            }
            // Hides the clear, delete and number keys and shows the hover layout. The null focus
            // view means this layout takes focus.
            setKeyboardItemsVisible(false, null);
        } else if (v instanceof T9ItemView) {
            int id = v.getId();
            if (id == R.id.t9_key_delete) {
                // The length check makes delete on empty input a no-op rather than an index error.
                if (mInputContent.length() >= 1) {
                    mInputContent.deleteCharAt(mInputContent.length() - 1);
                }
                mT9InputContentView.setText(mInputContent.toString());
                // Once the last character is removed, the hint replaces the empty text.
                if (mInputContent.length() == 0) {
                    mT9InputContentView.setText(mHintMessage);
                }
            } else if (id == R.id.t9_key_empty) {
                // Clear empties the buffer and shows the hint. It leaves visibility and focus
                // unchanged.
                mInputContent.delete(0, mInputContent.length());
                mT9InputContentView.setText(mHintMessage);
            } else {
                // Any other T9ItemView click is treated as a character choice. Its text is
                // appended, the box is refreshed, and the keys come back with focus on the number
                // key that was last clicked.
                mInputContent.append(((T9ItemView) v).getText());
                mT9InputContentView.setText(mInputContent.toString());
                setKeyboardItemsVisible(true, mClickView);
            }
        }
    }

    /**
     * Returns the typed content from mInputContent. When the input is empty this is an empty
     * string.
     */
    public CharSequence getInputContent() {
        return mInputContent != null ? mInputContent.toString() : "";
    }

    /**
     * 设置清空图片
     *
     * @param drawable
     */
    public void setKeyEmptyDrawable(Drawable drawable) {
        // Looks the key up by the id set in addKeyboardItems. The null check covers the case where
        // no child carries that id.
        T9ItemView t9ItemView = (T9ItemView) findViewById(R.id.t9_key_empty);
        if (t9ItemView != null) {
            t9ItemView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置删除键图片
     *
     * @param drawable
     */
    public void setKeyDeleteDrawable(Drawable drawable) {
        T9ItemView t9ItemView = (T9ItemView) findViewById(R.id.t9_key_delete);
        if (t9ItemView != null) {
            t9ItemView.setImageDrawable(drawable);
        }
    }

    /**
     * Only an Escape key-down while the hover layout is showing is consumed. That event restores
     * the keys and refocuses mClickView. The matching key-up, and every other key, go to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isFocusFirstKey = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE && !isKeyboardItemsVisible) {
            isFocusFirstKey = true;
            setKeyboardItemsVisible(true, mClickView);
        }
        return isFocusFirstKey ? isFocusFirstKey : super.dispatchKeyEvent(event);
    }

    /**
     * Every child that is not the input box or the hover layout is treated as a key. INVISIBLE
     * rather than GONE keeps each child's position, so the grid does not shift and the blur crop
     * stays valid. When no focus view is given, the panel itself requests focus.
     */
    private void setKeyboardItemsVisible(boolean visible, View focusView) {
        isKeyboardItemsVisible = visible;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof T9InputContentView) {
                childAt.setVisibility(VISIBLE);
            } else if (childAt instanceof T9HoverLayout) {
                childAt.setVisibility(visible ? INVISIBLE : VISIBLE);
            } else {
                childAt.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
        if (focusView != null) focusView.requestFocus();
        else requestFocus();
    }

    /**
     * Ignores the parent's constraints and reports a fixed 570 x 810 design size, scaled by the
     * LayoutRadio factors. That covers the grid's right edge at 550, plus 20 more, and its bottom
     * edge at 635 + 160 = 795.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 计算k9自己的带缩放的宽高
        int viewWidth = (int) (570 * LayoutRadio.RADIO_WIDTH);
        int viewHeight = (int) (810 * LayoutRadio.RADIO_HEIGHT);
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
