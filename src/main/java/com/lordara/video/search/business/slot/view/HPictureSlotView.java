/*
 * Picture slot whose title mask appears only while focused and whose episode count appears only
 * while unfocused. It reuses PictureSlotView's views and overrides initLayout, setPicUrl and
 * setFocusState to toggle them. setFocusState reads the stored picture, so setPicUrl must be
 * called first.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;

import com.lordara.video.search.data.bean.LayoutPicture;

public class HPictureSlotView extends PictureSlotView {
    public HPictureSlotView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        //默认不显示
        container.setVisibility(GONE);
    }

    @Override
    public void setPicUrl(LayoutPicture picture) {
        super.setPicUrl(picture);
        if (picture.isShowCount()) {
            // The count is also shown when the picture is set, because no focus change may follow.
            countView.setText(picture.count);
            if (!isFocused()) {
                countView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setFocusState(boolean focus) {
        super.setFocusState(focus);
        container.setVisibility(focus ? VISIBLE : GONE);
        //失去焦点并且有集数时显示集数
        if (!focus && picture.isShowCount()) {
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    @Override
    public String getSlotType() {
        return "hpicture";
    }

}
