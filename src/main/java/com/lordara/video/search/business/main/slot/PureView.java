/*
 * Shows one picture slot with optional title and count labels under it. bind starts a Glide load
 * only when the url differs from the one last loaded. recycle shows a placeholder and clears that
 * url, so the next bind always loads again. Both bind and recycle recompute which labels are
 * visible from the data's flags. adjustRect trims the title's height off the focus rect while the
 * title is shown. onClick and onFocusChanged return false.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.tvlayout.TvRelativeLayout;

/**
 * des: 纯图推荐位
 */
public class PureView extends TvRelativeLayout implements SlotView<LayoutPure> {
    private ImageView imageView;
    private TextView titleView;
    private TextView countView;
    /** 当前显示的url，防止重复*/
    private String currentUrl;

    /** 对应的数据*/
    private LayoutPure data;

    public PureView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Makes this view take its pressed and focused drawable state from its parent instead of
        // its own.
        setDuplicateParentStateEnabled(true);
        LayoutInflater.from(context).inflate(R.layout.layout_pure, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.count);
    }

    @Override public boolean onClick() {
        return false;
    }

    @Override public boolean onFocusChanged(boolean focused) {
        // Selection follows focus only while the title is visible; a GONE title keeps whatever
        // selected state it last had.
        if (titleView.getVisibility() == View.VISIBLE)
            titleView.setSelected(focused);
        return false;
    }

    @Override public void bind(String srcDetail, LayoutPure data) {
        this.data = data;
        // Example: bind with "a" loads; a second bind with "a" skips the load; recycle and then
        // bind with "a" loads again because currentUrl is empty.
        if (TextUtils.isEmpty(currentUrl)
                || !currentUrl.equals(data.url)) {
            currentUrl = data.url;
            GlideUtils.getRequestManager(getContext())
                    .load(data.url)
                    .thumbnail(0.1f)
                    .placeholder(GlideUtils.createPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
        // Labels are refreshed on every bind, even when the image load was skipped, so text
        // changes at the same url still show.
        updateTexts(data);
    }

    @Override public void recycle(String srcDetail, LayoutPure data) {
        this.data = data;
        // Clearing currentUrl makes the next bind reload even the same url.
        currentUrl = "";
        imageView.setImageDrawable(GlideUtils.createPlaceholder());
        updateTexts(data);
    }

    private void updateTexts(LayoutPure data) {
        // A title shows only when both the flag is on and the text is non-empty, so showTitle true
        // with an empty title still gives GONE.
        if (data.showTitle && !TextUtils.isEmpty(data.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(data.title);
        } else {
            titleView.setVisibility(GONE);
        }
        if (data.showCount && !TextUtils.isEmpty(data.count)) {
            countView.setVisibility(VISIBLE);
            countView.setText(data.count);
        } else {
            countView.setVisibility(GONE);
        }
    }

    @Override public String getSlotType() {
        return "pure";
    }

    @Override public String getTitle() {
        // Returns "" rather than null before any data is set or when the title is empty.
        return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
    }

    @Override public Rect adjustRect(Rect rect) {
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            // Takes the height from the layout params rather than the measured height. Example:
            // bottom 300 with a 40px title gives 260.
            int titleHeight = titleView.getLayoutParams().height;
            return new Rect(rect.left, rect.top, rect.right, rect.bottom - titleHeight);
        }
        // With the title hidden, the same rect object comes back unchanged.
        return rect;
    }
}
