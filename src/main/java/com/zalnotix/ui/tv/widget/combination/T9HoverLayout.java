/*
 * Shows one of three fixed arrangements of T9ItemView tiles on a 570×730 design canvas, positioned
 * around its centre (285, 365). Arrangement 1 is two tiles side by side. Arrangement 2 is a row of
 * three with one tile above the middle. Arrangement 3 is a plus-shaped cross of five. All eleven
 * tiles are created and added once at construction. Each setLayoutNInfo call fills one group's
 * texts and then calls onlyShow, which makes that group visible and hides the other two. A click
 * listener set on this layout is passed on to every tile.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvScaledFrameLayout.FrameMarginParams;

public class T9HoverLayout extends TvFrameLayoutCompat {
    /**
     * These are selector values for onlyShow. LAYOUT_NUM_NULL hides every tile.
     */
    private static final int LAYOUT_NUM_NULL = 0;
    private static final int LAYOUT_NUM1 = 1;
    private static final int LAYOUT_NUM2 = 2;
    private static final int LAYOUT_NUM3 = 3;

    /**
     * These are design-unit sizes. onMeasure scales them by LayoutRadio, and half of each gives
     * the centre used for placement (570/2 = 285, 730/2 = 365).
     */
    public static final int clientW = 570;
    public static final int clientH = 730;

    private static final int itemW = 160;
    private static final int itemH = 160;

    /**
     * The gap between neighbouring tiles is 25, scaled by density in init.
     */
    private int itemGapMargin = 25;

    private T9ItemView leftView1, rightView1;
    private T9ItemView leftView2, centerView2, rightView2, topView2;
    private T9ItemView leftView3, bottomView3, rightView3, centerView3, topView3;

    public T9HoverLayout(Context context) {
        super(context);
        init();
    }

    public T9HoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The compound assignment truncates back to int. For example, a density of 1.5 gives 37,
        // not 37.5.
        itemGapMargin *= LayoutRadio.RADIO_DENSITY;
        initLayout1();
        initLayout2();
        initLayout3();
        // The layout starts with no tiles visible until a setLayoutNInfo call.
        onlyShow(LAYOUT_NUM_NULL);
    }

    /**
     * A flag other than the four constants leaves every tile's visibility as it was.
     */
    private void onlyShow(int flag) {
        if (flag == LAYOUT_NUM_NULL) {
            leftView1.setVisibility(GONE);
            rightView1.setVisibility(GONE);

            leftView2.setVisibility(GONE);
            centerView2.setVisibility(GONE);
            rightView2.setVisibility(GONE);
            topView2.setVisibility(GONE);

            leftView3.setVisibility(GONE);
            bottomView3.setVisibility(GONE);
            rightView3.setVisibility(GONE);
            centerView3.setVisibility(GONE);
            topView3.setVisibility(GONE);
        } else if (flag == LAYOUT_NUM1) {
            leftView1.setVisibility(VISIBLE);
            rightView1.setVisibility(VISIBLE);

            leftView2.setVisibility(GONE);
            centerView2.setVisibility(GONE);
            rightView2.setVisibility(GONE);
            topView2.setVisibility(GONE);

            leftView3.setVisibility(GONE);
            bottomView3.setVisibility(GONE);
            rightView3.setVisibility(GONE);
            centerView3.setVisibility(GONE);
            topView3.setVisibility(GONE);

        } else if (flag == LAYOUT_NUM2) {
            leftView1.setVisibility(GONE);
            rightView1.setVisibility(GONE);

            leftView2.setVisibility(VISIBLE);
            centerView2.setVisibility(VISIBLE);
            rightView2.setVisibility(VISIBLE);
            topView2.setVisibility(VISIBLE);

            leftView3.setVisibility(GONE);
            bottomView3.setVisibility(GONE);
            rightView3.setVisibility(GONE);
            centerView3.setVisibility(GONE);
            topView3.setVisibility(GONE);

        } else if (flag == LAYOUT_NUM3) {
            leftView1.setVisibility(GONE);
            rightView1.setVisibility(GONE);

            leftView2.setVisibility(GONE);
            centerView2.setVisibility(GONE);
            rightView2.setVisibility(GONE);
            topView2.setVisibility(GONE);

            leftView3.setVisibility(VISIBLE);
            bottomView3.setVisibility(VISIBLE);
            rightView3.setVisibility(VISIBLE);
            centerView3.setVisibility(VISIBLE);
            topView3.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size ignores the parent's specs. It is always the scaled design size.
        int width = (int) (clientW * LayoutRadio.RADIO_WIDTH);
        int height = (int) (clientH * LayoutRadio.RADIO_HEIGHT);
        setMeasuredDimension(width, height);
        // Children are still measured against the parent's specs, not against the fixed size set
        // just above.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLayout1Info(String text1, String text2) {
        leftView1.setText(text1);
        rightView1.setText(text2);
        // Texts are set first, and then this group replaces whichever group was shown.
        onlyShow(LAYOUT_NUM1);
    }

    /**
     * The center argument goes to centerView2, the middle tile of the lower row.
     */
    public void setLayout2Info(String left, String center, String right, String top) {
        leftView2.setText(left);
        centerView2.setText(center);
        rightView2.setText(right);
        topView2.setText(top);
        onlyShow(LAYOUT_NUM2);
    }

    /**
     * Here the centre argument goes to the middle tile of the cross, and bottom goes to the tile
     * below it.
     */
    public void setLayout3Info(String left, String bottom, String right, String center, String top) {
        leftView3.setText(left);
        bottomView3.setText(bottom);
        rightView3.setText(right);
        centerView3.setText(center);
        topView3.setText(top);
        onlyShow(LAYOUT_NUM3);
    }

    private void initLayout1() {
        leftView1 = new T9ItemView(getContext(), itemW, itemH);
        rightView1 = new T9ItemView(getContext(), itemW, itemH);

        // This centres both tiles on (285, 365). With a gap of 25, baseY = 365 - 80 = 285 and
        // baseX = 285 - 160 - 12 = 113. The right tile starts at 113 + 160 + 25 = 298. Integer
        // halving leaves the pair one unit off centre (172 left of centre, 173 right).
        int baseY = 365 - T9ItemView.itemH / 2;
        int baseX = 285 - T9ItemView.itemW - itemGapMargin / 2;
        FrameMarginParams params1 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX, baseY);
        FrameMarginParams params2 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY);

        addView(leftView1, params1);
        addView(rightView1, params2);
    }

    private void initLayout2() {
        leftView2 = new T9ItemView(getContext(), itemW, itemH);
        centerView2 = new T9ItemView(getContext(), itemW, itemH);
        rightView2 = new T9ItemView(getContext(), itemW, itemH);
        topView2 = new T9ItemView(getContext(), itemW, itemH);

        // The lower row's top edge sits half a gap below the centre line. With a gap of 25, baseY
        // = 377 and baseX = 285 - 160 - 25 - 80 = 20.
        int baseY = 365 + itemGapMargin / 2;
        int baseX = 285 - T9ItemView.itemW - itemGapMargin - T9ItemView.itemW / 2;
        FrameMarginParams params1 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX, baseY);
        FrameMarginParams params2 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY);
        FrameMarginParams params3 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + (T9ItemView.itemW + itemGapMargin) * 2, baseY);
        // The middle tile starts at 20 + 185 = 205 and spans 205 to 365, centred on x = 285. The
        // top tile uses the same x and sits one tile plus one gap above the row (377 - 25 - 160 =
        // 192).
        FrameMarginParams params4 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY - itemGapMargin - T9ItemView.itemH);

        addView(leftView2, params1);
        addView(centerView2, params2);
        addView(rightView2, params3);
        addView(topView2, params4);
    }

    private void initLayout3() {
        leftView3 = new T9ItemView(getContext(), itemW, itemH);
        bottomView3 = new T9ItemView(getContext(), itemW, itemH);
        rightView3 = new T9ItemView(getContext(), itemW, itemH);
        centerView3 = new T9ItemView(getContext(), itemW, itemH);
        topView3 = new T9ItemView(getContext(), itemW, itemH);

        // The middle row is centred vertically on 365 (baseY = 285). The column uses the same
        // baseX as arrangement 2, so the centre tile spans x 205 to 365.
        int baseY = 365 - T9ItemView.itemH / 2;
        int baseX = 285 - T9ItemView.itemW - itemGapMargin - T9ItemView.itemW / 2;
        FrameMarginParams params1 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX, baseY);
        // params2 is the bottom tile, one tile plus one gap below the centre tile. params5 is the
        // matching position above it.
        FrameMarginParams params2 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY + T9ItemView.itemH + itemGapMargin);
        FrameMarginParams params3 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + (T9ItemView.itemW + itemGapMargin) * 2, baseY);
        FrameMarginParams params4 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY);
        FrameMarginParams params5 = new FrameMarginParams(T9ItemView.itemW, T9ItemView.itemH, baseX + T9ItemView.itemW + itemGapMargin, baseY - T9ItemView.itemH - itemGapMargin);

        addView(leftView3, params1);
        addView(bottomView3, params2);
        addView(rightView3, params3);
        addView(centerView3, params4);
        addView(topView3, params5);
    }

    /**
     * super is not called, so the layout itself never gets the listener. All eleven tiles share
     * it, including hidden ones. The handler can tell tiles apart by the view it receives.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        leftView1.setOnClickListener(listener);
        rightView1.setOnClickListener(listener);

        leftView2.setOnClickListener(listener);
        rightView2.setOnClickListener(listener);
        centerView2.setOnClickListener(listener);
        topView2.setOnClickListener(listener);

        leftView3.setOnClickListener(listener);
        rightView3.setOnClickListener(listener);
        bottomView3.setOnClickListener(listener);
        centerView3.setOnClickListener(listener);
        topView3.setOnClickListener(listener);
    }
}
