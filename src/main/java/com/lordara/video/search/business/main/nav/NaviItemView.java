/*
 * Focusable navigation cell whose background switches among normal, focused and selected
 * drawables. Each setter stores its drawable and reapplies the current state, so an image that
 * finishes loading late still shows at once. Measuring follows the normal drawable's width once it
 * exists.
 */
package com.lordara.video.search.business.main.nav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lordara.video.search.data.bean.NaviItem;
import com.lordara.video.search.utils.LayoutUtils;
import com.zalnotix.ui.tv.widget.layout.CustomBgFrameLayout;

public class NaviItemView extends CustomBgFrameLayout {

    private NaviItem naviItem;
    protected Drawable focusDrawable;
    protected Drawable normalDrawable;
    protected Drawable selectDrawable;

    /**
     * Shared by every instance; NavAdapter uses both for layout params, and height also feeds
     * onMeasure.
     */
    public static int width=200;
    public static int height=115;

    public NaviItemView(Context context) {
        this(context, null);
    }

    public NaviItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setFocusable(true);
    }

    public void setNaviItem(NaviItem naviItem){
        this.naviItem=naviItem;
    }

    public NaviItem getNaviItem(){
        return naviItem;
    }

    public void setFocusDrawable(Drawable focusDrawable){
        this.focusDrawable=focusDrawable;
        focusedItemSelf(hasFocus());
    }

    public void setNormalDrawable(Drawable normalDrawable){
        this.normalDrawable=normalDrawable;
        focusedItemSelf(hasFocus());
    }

    public void setSelectDrawable(Drawable selectDrawable){
        this.selectDrawable=selectDrawable;
        selectedItemSelf(isSelected());
    }

    @Override
    public void focusedItemSelf(boolean focused) {
        // A null drawable here clears the background.
        setBackground(focused?focusDrawable:normalDrawable);
        invalidate();
    }

    @Override
    public void selectedItemSelf(boolean selected) {
        setSelected(selected);
        // Deselecting leaves the background unchanged until a later focusedItemSelf call sets it.
        if (selected){
            setBackground(selectDrawable);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the normal drawable arrives, super's size stands. After that, width follows the
        // icon's intrinsic width and height follows the static height, each scaled through
        // LayoutUtils.
        if (normalDrawable!=null) {
            setMeasuredDimension(
                    LayoutUtils.INSTANCE.getRealWidth(normalDrawable.getIntrinsicWidth()),
                    LayoutUtils.INSTANCE.getRealHeight(height));
        }
    }
}
