/*
 * Picture-only "hpure" slot: a full-size image with a bottom mask holding a title of up to two
 * lines. The constructor builds the image and then the text container, so the mask draws over the
 * image. setPicUrl sets the title and loads the image with a placeholder. It does nothing on focus
 * changes, always reports itself valid and ignores the callback, so it never signals a finished
 * cycle.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;

/**
 * 纯图片，可能包含下方的标题
 */
public class PureSlotView extends TvFrameLayout implements Slot2<LayoutPure> {

    protected ImageView picView;
    protected TvLinearLayout textContainer;
    protected TextView titleView;

    public PureSlotView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Overridable, and it runs from the constructor before any subclass field initializers.
     */
    protected void initLayout() {
        initImage();
        initText();
    }

    private void initImage() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        picView = new ImageView(getContext());
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the image's params pass through LayoutUtils; the mask height of 95 and the title
        // margins are raw pixels.
        addView(picView, LayoutUtils.INSTANCE.getRealParams(params));
    }

    private void initText() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                95);
        params.gravity = Gravity.BOTTOM;
        textContainer = new TvLinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setBackgroundResource(R.drawable.bg_home_item_mask_normal);
        addView(textContainer, params);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(20, 6, 20, 0);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title wraps to at most two lines and ends with an ellipsis, with no marquee, so the
        // focus state has nothing to toggle.
        titleView.setMaxLines(2);
        titleView.setSelected(isFocused());
        textContainer.addView(titleView, textParams);
    }

    @Override
    public void setValid(boolean isValid) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setPicUrl(LayoutPure pure) {
        // pure must be non-null. An empty or null title clears any earlier text.
        if (TextUtils.isEmpty(pure.title)) {
            titleView.setText("");
        } else {
            titleView.setText(pure.title);
        }
        // The placeholder shows until pure.url finishes loading into picView.
        GlideUtils.getRequestManager(getContext()).load(pure.url).placeholder(getPlaceDrawable()).into(picView);
    }

    @Override
    public String getSlotType() {
        return "hpure";
    }

    @Override
    public void setFocusState(boolean focus) {

    }

    @Override
    public void setCallback(final SlotCallback callback) {
        //不需要回调
    }

    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }
}
