/*
 * Shows a last-watched slot: a configured image plus a title and description filled from the
 * newest history record. loadLastPlay queries HistoryDao for one item on MainApplication's
 * executor, stores it in lastItem and posts the text update to the view's Handler. The query runs
 * on bind, on attach and on each UpdateHistoryEvent received while attached. A click opens that
 * item's detail page, or the history screen when no record exists.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.bean.LayoutLastPlay;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.UpdateHistoryEvent;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.tvlayout.TvFrameLayout;

import de.greenrobot.event.ThreadMode;

import java.util.List;

public class LastPlaySlotView extends TvFrameLayout implements SlotView<LayoutLastPlay> {
    private LayoutLastPlay data;
    protected ImageView image;
    protected TextView titleView;
    protected TextView descView;
    private String loadedUrl;
    /**
     * Source detail from the last bind or recycle; it is passed on when the detail page is opened.
     */
    private String srcDetail;

    public LastPlaySlotView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_last_play, this);
        image = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
    }

    @Override
    public void bind(String srcDetail, LayoutLastPlay item) {
        this.srcDetail = srcDetail;
        this.data = item;
        setLayoutLastPlay(item);
        loadLastPlay();
    }

    private void setLayoutLastPlay(LayoutLastPlay layoutLastPlay) {
        // Reloads only when the URL differs from the last one loaded; recycle empties loadedUrl,
        // so the next bind always reloads.
        if (data != null && (TextUtils.isEmpty(loadedUrl) || !loadedUrl.equals(layoutLastPlay.url))) {
            loadedUrl = layoutLastPlay.url;
            GlideUtils.getRequestManager(getContext()).load(layoutLastPlay.url).thumbnail(0.1F)
                    .placeholder(GlideUtils.createPlaceholder())
                    .into(image);
        }
    }

    @Override
    public void recycle(String srcDetail, LayoutLastPlay item) {
        this.srcDetail = srcDetail;
        this.data = item;
        loadedUrl = "";
        image.setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override
    public Rect adjustRect(Rect rect) {
        return rect;
    }

    @Override
    public String getSlotType() {
        return "lastplay";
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
        // lastItem comes from the most recent history query, so before that query finishes a click
        // opens the history screen.
        if (lastItem == null) {
            ActionLauncher.openHistory(getContext());
        } else {
            ActionLauncher.openDetailFull(getContext(), lastItem, 25, srcDetail, 0);
        }
        return true;
    }

    @Override
    public boolean onFocusChanged(boolean focused) {
        titleView.setSelected(focused);
        descView.setSelected(focused);
        return false;
    }


    /**
     * Newest history entry, or null. The background query writes it; the click handler and the
     * posted text update read it.
     */
    private SearchItem lastItem;

    private void loadLastPlay() {
        MainApplication.exec(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor, off the UI thread. A null or empty result leaves lastItem
                // null, which shows the empty-history text and sends clicks to the history screen.
                List<SearchItem> items = new HistoryDao().queryLatest(1);
                if (items != null && !items.isEmpty()) {
                    lastItem = items.get(0);
                } else {
                    lastItem = null;
                }
                updateLastPlayText();
            }
        });
    }

    private void updateLastPlayText() {
        // getHandler returns null while the view is not attached, and the text update is then
        // skipped; onAttachedToWindow runs the query again, so the text is filled once the view is
        // attached.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (lastItem == null) {
                        // With no history, shows a "no records yet" title and clears the
                        // description.
                        titleView.setText("暂无记录");
                        descView.setText("");
                    } else {
                        // With history, shows a "last watched" title and the item's name as the
                        // description.
                        titleView.setText("上次观看");
                        descView.setText(lastItem.name);
                    }
                }
            });
        }
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.PostThread)
    public void onUpdateHistoryEvent(UpdateHistoryEvent event) {
        loadLastPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Reloads on attach because update events posted while detached were not received.
        loadLastPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
