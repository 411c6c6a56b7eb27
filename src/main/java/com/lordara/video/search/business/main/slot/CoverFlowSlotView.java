/*
 * Shows one cover-flow image slot. bind loads the item's picture through Glide with a rounded
 * transform of radius zero, and recycle swaps in a placeholder. A separate focus overlay image is
 * visible only while the parent is focused. loadedUrl remembers the last URL requested, so
 * repeated binds skip the reload, and recycle clears it so the next bind loads again.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutCoverFlow;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.RoundTransform;
import com.zalnotix.tvlayout.TvFrameLayout;

public class CoverFlowSlotView extends TvFrameLayout implements SlotView<LayoutCoverFlow> {
    /**
     * Last bound item; getTitle reads it and returns an empty string while it is null or its title
     * is empty.
     */
    private LayoutCoverFlow data;
    private ImageView image;
    private ImageView focusView;
    /**
     * URL last sent to Glide for image; set to empty by recycle so the following bind always
     * issues a new request.
     */
    private String loadedUrl;


    public CoverFlowSlotView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cover_flow, this);
        image = (ImageView) findViewById(R.id.image);
        focusView = (ImageView) findViewById(R.id.focus_view);
    }

    @Override
    public void bind(String srcDetail, LayoutCoverFlow item) {
        this.data = item;
        // Binding the same URL twice, e.g. "a.jpg" then "a.jpg", issues one request; an empty
        // loadedUrl always forces a load.
        if (TextUtils.isEmpty(loadedUrl) || !loadedUrl.equals(item.url)) {
            loadedUrl = item.url;
            GlideUtils.getRequestManager(getContext()).load(item.url).thumbnail(0.1F)
                    .placeholder(GlideUtils.createPlaceholder()).transform(new RoundTransform(getContext(), 0.0F))
                    .into(image);
        }
        // Focus is held by the parent container, so the overlay follows whether the parent is
        // focused; with no parent it is hidden.
        onFocusChanged(getParent() != null && ((View) getParent()).isFocused());
    }

    @Override
    public void recycle(String srcDetail, LayoutCoverFlow item) {
        this.data = item;
        loadedUrl = "";
        image.setImageDrawable(GlideUtils.createPlaceholder());
        onFocusChanged(getParent() != null && ((View) getParent()).isFocused());
    }

    @Override
    public Rect adjustRect(Rect rect) {
        return rect;
    }

    @Override
    public String getSlotType() {
        return "coverflow";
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

    @Override
    public boolean onClick() {
        return false;
    }

    @Override
    public boolean onFocusChanged(boolean focused) {
        focusView.setVisibility(focused ? VISIBLE : GONE);
        return true;
    }
}
