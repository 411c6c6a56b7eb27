/*
 * Shows an app slot with an icon, a title, an "installed" tag and a circular download progress
 * drawn over a dark shadow. bind resolves the default AppBean from the slot's appInfo, sets the
 * tag from the package's install state, and registers this view as a listener on any download
 * DownloadManager already holds for the slot id. onClick starts a download only when an update is
 * required, no task is running and the network is connected. Download callbacks post their view
 * changes through a main-looper Handler. While attached, the view also listens on EventBus for
 * ItemAppDownloadEvent so it can re-attach to downloads of the same package.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.ActionUtils;
import com.lordara.video.search.business.main.download.DownloadManager;
import com.lordara.video.search.business.main.download.DownloadTask;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.LayoutApp;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.data.event.ItemAppDownloadEvent;
import com.lordara.video.search.utils.DrawableUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.RoundTransform;
import com.lordara.video.search.view.CircleProgressView;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.tvlayout.TvRelativeLayout;

import de.greenrobot.event.ThreadMode;

import java.io.File;

public class ItemAppSlotView extends TvRelativeLayout implements SlotView<Slot>, DownloadTask.Listener {
    private CircleProgressView progressView;
    private ImageView shadowView;
    private ImageView imageView;
    private ImageView tagView;
    private TextView titleView;

    /**
     * Default app chosen from the slot's appInfo by ActionUtils. When it is null, the download
     * state is left alone and onClick returns false.
     */
    private AppBean appBean;
    /**
     * Task this view listens to; null when no download is tracked. It is set by attachListener or
     * enqueue and cleared on error, on a non-network retry failure and on the install result.
     */
    private DownloadTask downloadTask;
    private Slot slot;
    /**
     * Bound to the main looper, so view changes posted from download callbacks run on the UI
     * thread whichever thread calls them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last icon URL sent to Glide; recycle empties it so the next bind reloads the icon.
     */
    private String imageUrl;
    private float cornerRadius = LayoutUtils.INSTANCE.getRealSize(33);

    public ItemAppSlotView(Context context) {
        this(context, null);
    }

    public ItemAppSlotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemAppSlotView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView();
    }

    private void initView() {
        // Takes pressed and focused states from the parent, so state-based drawables in the layout
        // follow the parent's focus.
        setDuplicateParentStateEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.layout_app, this);
        imageView = (ImageView) view.findViewById(R.id.image);
        shadowView = (ImageView) view.findViewById(R.id.shadow);
        progressView = (CircleProgressView) view.findViewById(R.id.progress);
        tagView = (ImageView) view.findViewById(R.id.tag_view);
        titleView = (TextView) view.findViewById(R.id.title);
        progressView.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        tagView.setVisibility(GONE);

        // Eight values give an x and a y radius for each of the four corners, all equal, so the
        // shadow matches the rounded icon.
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        shadowView.setImageDrawable(DrawableUtils.createRoundedDrawable(cornerRadii, Color.parseColor("#6e000000")));
        // The installed tag image is loaded once with the same corner radius; later code only
        // toggles its visibility.
        GlideUtils.getRequestManager(getContext()).load(Integer.valueOf(R.drawable.installed)).thumbnail(0.1F)
                .transform(new RoundTransform(MainApplication.getContext(), cornerRadius)).into(tagView);
    }

    @Override
    public void bind(String srcDetail, Slot item) {
        this.slot = item;
        appBean = ActionUtils.getDefaultApp(slot.appInfo);
        updateTagVisibility();
        updateDownloadState();
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.equals(item.app.url)) {
            imageUrl = item.app.url;
            GlideUtils.getRequestManager(getContext()).load(item.app.url).thumbnail(0.1F)
                    .placeholder(getPlaceDrawable()).transform(new RoundTransform(MainApplication.getContext(), cornerRadius)).into(imageView);
        }
        titleView.setText(item.app.title);
        onFocusChanged(getParent() != null && ((View) getParent()).isFocused());
    }

    private void updateTagVisibility() {
        // With an app, the tag shows only if its package is installed. Without one, a slot whose
        // common.skipSelf is true always shows it. In any other case the visibility is left as it
        // was.
        if (slot != null && appBean != null) {
            boolean installed = PackageUtils.isPackageInstalled(getContext(), appBean.packageName);
            tagView.setVisibility(installed ? VISIBLE : GONE);
        } else if (slot != null && slot.common != null && slot.common.skipSelf) {
            tagView.setVisibility(VISIBLE);
        }
    }

    private void updateDownloadState() {
        if (appBean == null) return;
        // Re-attaches to a download already running for this slot id. A null result means none is
        // running, which hides the progress and the shadow. The progress is reset first so an old
        // value never shows.
        downloadTask = DownloadManager.getInstance().attachListener(slot.id, appBean, this);
        LogUtils.log("ItemAppSlotView", "mDownloadTask is null ?" +
                (downloadTask == null) + " , appName = " + appBean.packageName);
        progressView.reset();
        progressView.setVisibility(downloadTask == null ? GONE : VISIBLE);
        shadowView.setVisibility(downloadTask == null ? GONE : VISIBLE);
    }

    private Drawable getPlaceDrawable() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                MainApplication.getPlaceBitmap(), 15, (int) cornerRadius);
    }

    @Override
    public boolean onClick() {
        // Returns false, leaving the click to the caller, when there is no app or no update is
        // required. Otherwise the click is consumed even if no download starts, for example when
        // offline or when a task is already running.
        if (appBean == null || !IntentUtils.isUpdateRequired(appBean)) return false;
        if (downloadTask == null && NetworkUtils.isNetworkConnected(getContext())) {
            downloadTask = DownloadManager.getInstance().enqueue(getContext(), slot.id, appBean, this);
            LogUtils.log("ItemAppSlotView", "onClick.needDownload.packageName = " + appBean.packageName
                    + " ; mDownloadTask is null ?" + (downloadTask == null) + " ," +
                    "downloadUrl = " + appBean.url);
        }
        return true;
    }

    @Override
    public boolean onFocusChanged(boolean focused) {
        titleView.setSelected(focused);
        return false;
    }

    @Override
    public void recycle(String srcDetail, Slot item) {
        this.slot = item;
        imageUrl = "";
        imageView.setImageDrawable(getPlaceDrawable());
        titleView.setText(item.app.title);
        onFocusChanged(getParent() != null && ((View) getParent()).isFocused());
    }

    @Override
    public Rect adjustRect(Rect rect) {
        // Removes the title's layout height from the bottom so the area covers the icon only, e.g.
        // a 300-high rect with a title height of 50 becomes 250.
        int height = titleView.getLayoutParams().height;
        return new Rect(rect.left, rect.top, rect.right, rect.bottom - height);
    }

    @Override
    public String getSlotType() {
        return "app";
    }

    @Override
    public String getTitle() {
        if (slot == null || slot.app == null) {
            return "";
        }
        LayoutApp layoutApp = slot.app;
        if (TextUtils.isEmpty(layoutApp.title)) {
            return "";
        } else {
            return layoutApp.title;
        }
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.PostThread)
    public void onItemAppDownloadEvent(ItemAppDownloadEvent event) {
        // Only events naming this view's package trigger a refresh, which re-attaches the listener
        // and resets the progress.
        if (appBean != null && appBean.packageName.equals(event.downloadPackageName)) {
            updateDownloadState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only while attached and is paired with the unregister in
        // onDetachedFromWindow, so a detached view receives no events.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDone() {
        // Resets the ring and shows the progress and shadow overlay.
        progressView.reset();
        setLoadingVisibility(VISIBLE);
    }

    @Override
    public void onProgress(final int progress) {
        setProgressValue(progress);
    }

    @Override
    public void onSuccess(File file) {
        showInstalling();
        LogUtils.log("ItemAppSlotView", "onSuccess result = " + "");
    }

    @Override
    public void onErrorRetry(final int errorCode, final String errorMsg, boolean noNetworkNeedRetry) {
        // When the retry is waiting for the network, only the overlay is hidden and the task is
        // kept. Any other retry failure marks the ring as an error and drops the task, so a later
        // click can enqueue again.
        if (noNetworkNeedRetry) {
            setLoadingVisibility(GONE);
        } else {
            resetDownload();
        }
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        resetDownload();
    }

    private void setLoadingVisibility(final int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(visibility);
                shadowView.setVisibility(visibility);
            }
        });
    }

    private void resetDownload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setError();
            }
        });
        // The task is cleared at once rather than inside the posted runnable, so onClick's null
        // check sees the change immediately.
        downloadTask = null;
    }

    private void setProgressValue(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(progress);
            }
        });
    }

    private void showInstalling() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows a fixed "installing" message in place of the progress value.
                progressView.showText("正在安装...");
            }
        });
    }

    @Override
    public void onResult(String packageName, boolean result, int errorCode) {
        LogUtils.log("ItemAppSlotView", "onInstallResult result = " + result + " ; code = " + errorCode);
        progressView.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        downloadTask = null;
        updateTagVisibility();
    }
}
