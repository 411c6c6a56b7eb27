/*
 * Acts as the fallback slot for unsupported slot types. It is a bare ImageView that ignores its
 * data and always shows the update image on a faint rounded background. A click posts a
 * CheckUpdateEvent to the default EventBus and returns true.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.event.CheckUpdateEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

/**
 * des: 不支持的坑位，点击时检查更新
 */
public class UnknownView extends ImageView implements SlotView {
    public UnknownView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override public void bind(String srcDetail, Object data) {
        // The data is ignored; every bind sets the same update drawable.
        setImageDrawable(getUpdateDrawable());
    }

    @Override public String getSlotType() {
        return "unknown";
    }

    @Override public String getTitle() {
        return "不支持的坑位";
    }

    @Override public boolean onClick() {
        // Posts the event for any subscriber to act on and reports the click as handled.
        de.greenrobot.event.EventBus.getDefault().post(new CheckUpdateEvent());
        return true;
    }

    @Override public boolean onFocusChanged(boolean focused) {
        return false;
    }

    @Override public void recycle(String srcDetail, Object data) {
        // Recycle only swaps in the placeholder; the next bind restores the update image.
        setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override public Rect adjustRect(Rect rect) {
        return rect;
    }

    private Drawable getUpdateDrawable() {
        // The background is white with alpha 20 out of 255, drawn behind the bitmap from
        // MainApplication.
        return new RoundCornerDrawable(Color.argb(20, 0xff, 0xff, 0xff), MainApplication.getUpdateBitmap());
    }
}
