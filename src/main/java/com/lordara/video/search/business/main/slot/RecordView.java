/*
 * Shows a picture slot with a tip line. Each bind starts a fresh Glide load, with no check against
 * the last url, and then writes the tip. recycle only swaps in a placeholder image. getTitle
 * reports data.title, while the label shows data.tip. onClick and onFocusChanged return false.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.LayoutRecord;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.tvlayout.TvRelativeLayout;

/**
 * des: 记录推荐位
 */
public class RecordView extends TvRelativeLayout implements SlotView<LayoutRecord> {
    private ImageView imageView;
    private TextView titleView;

    /** for this slot's data*/
    private LayoutRecord data;

    public RecordView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_record, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override public void bind(String srcDetail, LayoutRecord data) {
        RecordView.this.data = data;
        // Logs the picture url on every bind.
        Log.d("ItemRecordView", "PicUrl : " + RecordView.this.data.url);
        // No url cache here, so binding the same data twice starts two Glide requests for the same
        // url.
        GlideUtils.getRequestManager(getContext())
                .load(RecordView.this.data.url)
                .thumbnail(0.1f)
                .placeholder(getPlaceDrawable())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView)
        ;
        // The visible label is the tip field, not the title returned by getTitle.
        titleView.setText(RecordView.this.data.tip);
    }

    @Override public boolean onClick() {
        return false;
    }

    @Override public boolean onFocusChanged(boolean focused) {
        return false;
    }

    /**
     * Only the image is reset. The tip text keeps its last value until the next bind.
     */
    @Override public void recycle(String srcDetail, LayoutRecord data) {
        RecordView.this.data = data;
        imageView.setImageDrawable(getPlaceDrawable());
    }

    @Override public String getSlotType() {
        return "record";
    }

    @Override public String getTitle() {
        return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
    }

    @Override public Rect adjustRect(Rect rect) {
        // Returns a new Rect with the same bounds, so the caller's rect object is not handed back.
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Gives the same placeholder for both the loading state and recycle.
     */
    private Drawable getPlaceDrawable() {
        return GlideUtils.createPlaceholder();
    }
}
