/*
 * Shows a search result as a thumbnail. The slot type and source detail are set from outside
 * through setters, not through bind. A click opens SubjectActivity with the item id when the slot
 * type is "subject"; any other type opens the full detail page. bind reloads the thumbnail only
 * when its URL changed, and recycle forces the next reload.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.subject.SubjectActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class SearchItemSlotView extends TvRelativeLayout implements SlotView<SearchItem> {
    private SearchItem data;
    /**
     * Null until setSlotType is called; getSlotType returns it unchanged.
     */
    private String slotType;
    private ImageView image;
    private String loadedThumb;
    /**
     * Set only by setSrcDetail; bind and recycle ignore their srcDetail argument.
     */
    private String srcDetail;

    public SearchItemSlotView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Takes pressed and focused states from the parent, so the layout's state drawables follow
        // the parent's focus.
        setDuplicateParentStateEnabled(true);
        LayoutInflater.from(context).inflate(R.layout.layout_hfs, this);
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void bind(String srcDetail, SearchItem item) {
        this.data = item;
        if (TextUtils.isEmpty(loadedThumb) || !loadedThumb.equals(item.thumb)) {
            loadedThumb = item.thumb;
            GlideUtils.getRequestManager(getContext()).load(item.thumb).thumbnail(0.1F)
                    .placeholder(GlideUtils.createPlaceholder()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);
        }
    }

    @Override
    public void recycle(String srcDetail, SearchItem item) {
        this.data = item;
        loadedThumb = "";
        image.setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override
    public Rect adjustRect(Rect rect) {
        // Returns a new Rect with the same bounds, so the caller can modify the result freely.
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public void setSrcDetail(String srcDetail) {
        this.srcDetail = srcDetail;
    }

    @Override
    public String getSlotType() {
        return slotType;
    }

    @Override
    public String getTitle() {
        if (data == null) {
            return "";
        }
        if (TextUtils.isEmpty(data.name)) {
            return "";
        } else {
            return data.name;
        }
    }

    @Override
    public boolean onClick() {
        // "subject".equals is used so a null slotType falls through to the detail page instead of
        // throwing.
        if ("subject".equals(slotType)) {
            Intent intent = new Intent(getContext(), SubjectActivity.class);
            intent.putExtra("subjectId", data.id);
            getContext().startActivity(intent);
        } else {
            ActionLauncher.openDetailFull(getContext(), data, 1001, srcDetail, 0);
        }
        return true;
    }

    @Override
    public boolean onFocusChanged(boolean focused) {
        return false;
    }
}
