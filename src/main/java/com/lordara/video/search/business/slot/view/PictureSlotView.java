/*
 * Base picture slot: a full-size cover image with a bottom mask holding a right-aligned title and
 * a description line, plus an episode-count badge in the bottom-right corner. The constructor
 * builds the views through initLayout, which subclasses override to adjust them. setPicUrl fills
 * the text, stores the model and starts the image load; setFocusState turns marquee scrolling on
 * and off. Validity is fixed at true and the callback is ignored, so this slot never signals a
 * finished cycle. The count badge stays hidden here; HPictureSlotView shows it.
 */
package com.lordara.video.search.business.slot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutPicture;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;

public class PictureSlotView extends TvFrameLayout implements Slot2<LayoutPicture> {

    protected ImageView picView;
    protected TvLinearLayout container;
    protected TextView descView;
    protected TextView titleView;
    protected TextView countView;
    /**
     * Holds the model last passed to setPicUrl and is null before the first call; HPictureSlotView
     * reads it in setFocusState.
     */
    protected LayoutPicture picture;

    public PictureSlotView(Context context) {
        super(context);
        // Runs from the constructor, before any subclass field initializers, so overrides must not
        // depend on fields they initialize themselves.
        initLayout();
    }

    protected void initLayout() {
        // FrameLayout draws children in the order they were added: the image first, then the mask
        // with the text, then the count badge on top.
        initImage();
        initText();
        initCount();
    }

    private void initCount() {
        countView = new TextView(getContext());
        // Unlike the image, the sizes and margins in this view and in the text views are raw
        // pixels and are not passed through LayoutUtils.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        countView.setTextColor(0xFFFFFFFF);
        countView.setBackgroundResource(R.drawable.bg_slot_count);
        countView.setVisibility(View.GONE);
        countView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        countView.setPadding(25, 0, 13, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Lifts the badge 20 px above the bottom edge.
        params.setMargins(0, 0, 0, 20);
        addView(countView, params);
    }

    private void initImage() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        picView = new ImageView(getContext());
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picView, LayoutUtils.INSTANCE.getRealParams(params));
    }

    private void initText() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                95);
        params.gravity = Gravity.BOTTOM;
        container = new TvLinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.bg_home_item_mask_normal);
        addView(container, params);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(30, 6, 30, 0);
        // END gravity right-aligns each line inside the vertical container.
        textParams.gravity = Gravity.END;

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee scrolls only while the view is selected; setFocusState keeps the selection
        // in step with focus.
        titleView.setSelected(isFocused());
        container.addView(titleView, textParams);

        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(30, 3, 30, 0);
        descParams.gravity = Gravity.END;

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descView.setTextColor(getResources().getColor(R.color.home_item_desc_normal));
        descView.setSelected(isFocused());
        container.addView(descView, descParams);
    }

    @Override
    public void setValid(boolean isValid) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setPicUrl(LayoutPicture picture) {
        this.picture = picture;
        // picture is dereferenced here, so it must be non-null. An empty or null title clears any
        // previous text.
        if (TextUtils.isEmpty(picture.title)) {
            titleView.setText("");
        } else {
            titleView.setText(picture.title);
        }
        // Combines the description and the count. For example, desc "HD" with a shown count "12"
        // gives "HD | 12"; no desc gives "12"; with no shown count the result is just the desc, or
        // "" if that is empty too.
        String descText = "";
        if (TextUtils.isEmpty(picture.desc)) {
            if (picture.isShowCount()) {
                descText = picture.count;
            }
        } else {
            if (picture.isShowCount()) {
                descText = picture.desc + " | " + picture.count;
            } else {
                descText = picture.desc;
            }
        }
        descView.setText(descText);
        // The placeholder shows until the image at picture.url loads into picView.
        GlideUtils.getRequestManager(getContext()).load(picture.url).placeholder(getPlaceDrawable()).into(picView);
    }

    @Override
    public String getSlotType() {
        return "picture";
    }

    @Override
    public void setFocusState(boolean focus) {
        if (descView != null) {
            descView.setSelected(focus);
        }
        if (titleView != null) {
            titleView.setSelected(focus);
        }
    }

    @Override
    public void setCallback(SlotCallback callback) {
        //不需要回调
    }

    public Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    public Drawable getUpdateDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getUpdateBitmap());
    }

}
