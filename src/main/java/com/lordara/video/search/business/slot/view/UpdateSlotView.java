/*
 * Fallback tile that SlotView shows for slots it cannot render: it keeps the PureSlotView2 layout,
 * ignores any model, draws the update drawable straight into the image and reports itself invalid.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.view.RoundCornerDrawable;

public class UpdateSlotView extends PureSlotView2 {


    public UpdateSlotView(Context context) {
        super(context);
    }

    @Override
    public String getSlotType() {
        return "pure";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void setPicUrl(LayoutPure layoutPure) {

        // There is no Glide load here, and the count label stays hidden as the constructor left
        // it.
        image.setImageDrawable(getUpdateDrawable());
    }

    @Override
    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    @Override
    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }
}
