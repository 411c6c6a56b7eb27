/*
 * Renders a slot as a full-size Glide image plus an optional count label pinned to the bottom-end
 * corner, both built in the constructor. setPicUrl loads the model's url with a placeholder and a
 * cross-fade, and shows the count only when the model asks for it. The fields are protected so
 * UpdateSlotView can reuse this layout and draw into the image directly.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvFrameLayout;

public class PureSlotView2 extends TvFrameLayout implements Slot2<LayoutPure> {
    protected ImageView image;
    protected TextView countText;

    public PureSlotView2(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, LayoutUtils.INSTANCE.getRealParams(imgParams));

        countText = new TextView(getContext());
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        countText.setTextColor(Color.WHITE);
        countText.setBackgroundResource(R.drawable.bg_slot_count);
        // Hidden until setPicUrl finds a count to show.
        countText.setVisibility(GONE);
        countText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        countText.setPadding(25, 0, 13, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Sits 20 pixels above the bottom edge, flush with the end edge.
        params.setMargins(0, 0, 0, 20);
        addView(countText, params);
    }


    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        // Always valid here; UpdateSlotView overrides this to return false.
        return true;
    }

    @Override
    public void setPicUrl(LayoutPure layoutPure) {
        GlideUtils.getRequestManager(getContext())
                .load(layoutPure.url)
                .placeholder(getPlaceDrawable())
                .crossFade()
                .into(image);
        // The else branch is needed because SlotView reuses this child across refreshes; without
        // it, a count from an earlier model would stay visible.
        if (layoutPure.isShowCount()) {
            countText.setVisibility(VISIBLE);
            countText.setText(layoutPure.count);
        } else {
            countText.setVisibility(GONE);
        }
    }

    @Override
    public String getSlotType() {
        // SlotView keeps this child only while the slot type stays "pure".
        return "pure";
    }

    @Override
    public void setFocusState(boolean hasFocus) {

    }

    @Override
    public void setCallback(SlotCallback callback) {

    }

    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }
}
