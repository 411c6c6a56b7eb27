/*
 * Shows a small slot as a single center-cropped image, with the view itself as the Glide target.
 * setPicUrl loads the model's getUrl with a translucent placeholder and a cross-fade, and the
 * focus, validity and callback hooks do nothing.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.LayoutSmall;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

public class SmallSlotView extends ImageView implements Slot2<LayoutSmall> {
    public SmallSlotView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setValid(boolean valid) {

    }

    @Override
    public boolean isValid() {
        // Always valid, so SlotView.isValidSlot returns true while this child is shown.
        return true;
    }

    @Override
    public void setPicUrl(LayoutSmall layoutSmall) {
        GlideUtils.getRequestManager(getContext())
                .load(layoutSmall.getUrl())
                .placeholder(getPlaceDrawable())
                .crossFade()
                .into(this);
    }

    @Override
    public String getSlotType() {
        // SlotView compares this with the slot type to decide whether to reuse the child.
        return "small";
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
