/*
 * Shows a picture slot with an image and an info bar of title, description and count. bind loads
 * the image only when its URL changed, then fills the texts; recycle restores a placeholder and
 * fills the texts the same way. Focus decides what is visible: the info bar appears when focused
 * or when showTitle is set, and the count label appears only when unfocused with counts enabled.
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
import com.lordara.video.search.data.bean.LayoutPicture;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;

public class PictureSlotView extends TvFrameLayout implements SlotView<LayoutPicture> {
    protected ImageView image;
    protected TvLinearLayout messageLayout;
    protected TextView titleView;
    protected TextView descView;
    protected TextView countView;
    protected LayoutPicture data;
    /**
     * URL last sent to Glide; recycle empties it so the next bind reloads the image.
     */
    private String loadedUrl;


    public PictureSlotView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from the constructor, before any field initializer of a subclass has run.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_picture, this);
        image = (ImageView) findViewById(R.id.image);
        messageLayout = (TvLinearLayout) findViewById(R.id.ll_msg);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        countView = (TextView) findViewById(R.id.count);
    }

    @Override
    public void bind(String srcDetail, LayoutPicture item) {
        this.data = item;
        if (TextUtils.isEmpty(loadedUrl) || !loadedUrl.equals(item.url)) {
            loadedUrl = item.url;
            GlideUtils.getRequestManager(getContext()).load(item.url).thumbnail(0.1F)
                    .placeholder(GlideUtils.createPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);
        }
        updateTexts(item);
    }

    private void updateTexts(LayoutPicture slotPicture) {
        // An empty title clears the previous text. The same holds for count below.
        if (!TextUtils.isEmpty(slotPicture.title)) {
            titleView.setText(slotPicture.title);
        } else {
            titleView.setText("");
        }
        // Builds the description: with counts shown, desc "Drama" and count "12" give "Drama |
        // 12", and an empty desc gives just "12". Without counts, desc is used alone. An empty
        // result hides descView.
        String desc;
        if (slotPicture.isShowCount()) {
            if (TextUtils.isEmpty(slotPicture.desc)) {
                desc = slotPicture.count;
            } else {
                desc = slotPicture.desc + " | " + slotPicture.count;
            }
        } else {
            desc = slotPicture.desc;
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }
        if (!TextUtils.isEmpty(slotPicture.count)) {
            countView.setText(slotPicture.count);
        } else {
            countView.setText("");
        }
        // Re-applies focus-dependent visibility, because the new item can change showTitle and
        // isShowCount.
        onFocusChanged(getParent() != null && ((View) getParent()).isFocused());
    }

    @Override
    public void recycle(String srcDetail, LayoutPicture item) {
        this.data = item;
        loadedUrl = "";
        image.setImageDrawable(GlideUtils.createPlaceholder());
        updateTexts(item);
    }

    @Override
    public Rect adjustRect(Rect rect) {
        return rect;
    }

    @Override
    public String getSlotType() {
        return "picture";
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
        descView.setSelected(focused);
        titleView.setSelected(focused);
        // 获得焦点或配置显示标题时显示信息栏
        boolean titleVisible = focused || (data != null && data.showTitle);
        messageLayout.setVisibility((titleVisible) ? VISIBLE : GONE);
        // 未获得焦点且需要显示数量时显示数量
        boolean countVisible = !focused && (data != null && data.isShowCount());
        countView.setVisibility(countVisible ? VISIBLE : GONE);
        return false;
    }
}
