/*
 * Draws a slot made of a background image with a foreground image layered over it, and focus
 * scales the foreground between two configured factors. setupEnlarge must run before focus
 * changes, since it sets the scale factors and the pivot; the scale fields start at 0. bind stores
 * the item and starts both Glide loads, while recycle restores a placeholder and clears the
 * foreground. Each focus change posts a BringToFrontEvent carrying the focus flag on the default
 * EventBus.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutFore;
import com.lordara.video.search.data.event.BringToFrontEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class ForegroundSlotView extends TvRelativeLayout implements SlotView<LayoutFore> {
    private LayoutFore data;
    private ImageView image;
    private ImageView foreImage;
    /**
     * Scale of foreImage while unfocused: the item's preEnlarge percentage divided by 100, set in
     * setupEnlarge.
     */
    private float preEnlargeScale;
    /**
     * Scale reached on focus: the item's enlarge percentage divided by 100, e.g. 120 gives 1.2.
     */
    private float enlargeScale;

    /**
     * Corner radius of the oval placeholder, 20 layout units converted to real size by
     * LayoutUtils.
     */
    private float cornerRadius = LayoutUtils.INSTANCE.getRealSize(20);

    public ForegroundSlotView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_fore, this);
        image = (ImageView) findViewById(R.id.image);
        foreImage = (ImageView) findViewById(R.id.fore_image);
    }

    @Override
    public void bind(String srcDetail, LayoutFore item) {
        this.data = item;
        Log.d("ItemForeView", data.background + "");
        loadImages();
    }

    /**
     * No URL is remembered here, so every bind issues both requests again. The background gets a
     * placeholder chosen by focusType and no fade animation. The foreground has no placeholder and
     * stays empty until its image arrives.
     */
    public void loadImages() {
        GlideUtils.getRequestManager(getContext()).load(data.url)
                .dontAnimate().thumbnail(0.1F)
                .placeholder(getPlaceDrawable())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
        GlideUtils.getRequestManager(getContext()).load(data.foreUrl)
                .thumbnail(0.1F)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(foreImage);
    }

    @Override
    public boolean onClick() {
        return false;
    }

    @Override
    public boolean onFocusChanged(boolean focused) {
        de.greenrobot.event.EventBus.getDefault().post(new BringToFrontEvent(focused));
        // Scales foreImage from the pre-enlarge factor up to the enlarge factor on focus, and back
        // down on blur, over 400 ms with an overshoot.
        AnimationUtils2.animateScaleSelect(foreImage, focused, preEnlargeScale, enlargeScale,
                400L, new OvershootInterpolator());
        return false;
    }

    @Override
    public void recycle(String srcDetail, LayoutFore item) {
        this.data = item;
        // Data is replaced before getPlaceDrawable runs, so the placeholder shape follows the new
        // item's focusType.
        image.setImageDrawable(getPlaceDrawable());
        foreImage.setImageDrawable(null);
    }

    @Override
    public Rect adjustRect(Rect rect) {
        // Returns a new Rect with the same bounds, so the caller can modify the result without
        // changing the rect it passed in.
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

    private Drawable getPlaceDrawable() {
        // An "oval" focusType gets a translucent rounded placeholder built from the application's
        // place bitmap; any other value, null included, gets the shared Glide placeholder.
        if ("oval".equals(data.focusType)) {
            return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                    MainApplication.getPlaceBitmap(), 15, (int) cornerRadius);
        } else {
            return GlideUtils.createPlaceholder();
        }
    }

    @Override
    public String getSlotType() {
        return "foreground";
    }

    @Override
    public String getTitle() {
        if (data == null) {
            return "";
        }
        if (TextUtils.isEmpty(data.title)) {
            return "";
        } else {
            return data.title;
        }
    }

    public void setupEnlarge(int pWidth, int pHeight, LayoutFore layoutFore) {
        preEnlargeScale = layoutFore.preEnlarge / 100.0F;
        enlargeScale = layoutFore.enlarge / 100.0F;
        if (DebugLogger.isEnabled()) {
            LogUtils.log("ItemForeView", "width=" + pWidth + ", height=" + pHeight);
            LogUtils.log("ItemForeView", "mPreEnlarge=" + preEnlargeScale + ", mEnlarge=" + enlargeScale);
        }

        // Converts pivot percentages to pixels of the slot size, e.g. pivotX 50 on width 400 gives
        // 200. The multiplication comes before the integer division so small percentages are not
        // truncated to zero.
        int pivotX = layoutFore.pivotX * pWidth / 100;
        int pivotY = layoutFore.pivotY * pHeight / 100;
        LogUtils.log("ItemForeView", "pivotX=" + pivotX + ", pivotY=" + pivotY);
        foreImage.setPivotX(LayoutUtils.INSTANCE.getRealWidth(pivotX));
        foreImage.setPivotY(LayoutUtils.INSTANCE.getRealHeight(pivotY));
        // Starts the foreground at the unfocused scale, so the first focus animation grows from
        // there.
        foreImage.setScaleX(preEnlargeScale);
        foreImage.setScaleY(preEnlargeScale);
    }
}
