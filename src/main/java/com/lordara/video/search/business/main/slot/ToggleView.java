/*
 * Shows a slot that switches between two modes. Its label names the mode the user would switch to.
 * A click opens a ConfirmDialog. On confirm, it stores the opposite of the current fast-mode flag
 * under Constants.fastModeKey, relabels, and shows a LoadingDialog. Both choices are reported
 * through DplusReportHelper. The image is loaded only when the url changes, and recycle clears
 * that cached url.
 */
package com.lordara.video.search.business.main.slot;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordara.video.search.R;
import com.lordara.video.search.account.ChannelUtils;
import com.lordara.video.search.account.Constants;
import com.lordara.video.search.business.main.dialog.ConfirmDialog;
import com.lordara.video.search.business.main.dialog.LoadingDialog;
import com.lordara.video.search.data.bean.LayoutToggle;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.tvlayout.TvRelativeLayout;

/**
 * des: 切换模式推荐位
 */
public class ToggleView extends TvRelativeLayout implements SlotView<LayoutToggle> {
    private ImageView imageView;
    private TextView titleView;
    /** 对应数据*/
    private LayoutToggle data;
    /** 当前显示的图片Url*/
    private String currentUrl;

    public ToggleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setDuplicateParentStateEnabled(true);
        LayoutInflater.from(context).inflate(R.layout.layout_toggle, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override public void bind(String srcDetail, LayoutToggle data) {
        this.data = data;
        // Skips the Glide load when the url is the same one last loaded; an empty currentUrl
        // forces a load.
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
        // The label is read again on every bind, even when the image load is skipped.
        updateLabel();
    }

    private void updateLabel() {
        boolean isFastMode = ChannelUtils.isFastMode();
        // Names the other mode. Example: in fast mode the label reads "高级模式".
        titleView.setText(isFastMode ? "高级模式" : "极速模式");
    }

    @Override public boolean onClick() {
        // Declared final so both dialog callbacks use the mode as it was at click time, even if it
        // changes before the user answers.
        final boolean isFastMode = ChannelUtils.isFastMode();
        String msg = isFastMode ? "想看更多精彩内容？立即切换回高级模式" : "页面卡顿，内容加载慢？立即切换到极速模式";
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage(msg);
        confirmDialog.setListener(new ConfirmDialog.Callback() {
            @Override public void onSure() {
                // Reports the confirmation with the old mode before the new value is written.
                DplusReportHelper.reportSwitchConfirm(isFastMode);
                // Writes the inverse of the captured mode. Example: captured true stores false.
                SpHelper.getInstance().putBoolean(Constants.fastModeKey, !isFastMode);
                // Relabels by reading ChannelUtils.isFastMode again after the write.
                updateLabel();
                showSwitchTip();
            }

            @Override public void onCancel() {
                DplusReportHelper.reportSwitchCancel(isFastMode);
            }
        });
        confirmDialog.show();
        return true;
    }

    private void showSwitchTip() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        // The tip dialog is set to a delay of 2 seconds.
        loadingDialog.setDelaySeconds(2);
        loadingDialog.show();
    }

    @Override public boolean onFocusChanged(boolean focused) {
        return false;
    }

    /**
     * Only the image and the url cache are reset. The label is set again on the next bind.
     */
    @Override public void recycle(String srcDetail, LayoutToggle data) {
        this.data = data;
        // Clearing the cached url makes the next bind reload the image even if the url is the
        // same.
        currentUrl = "";
        imageView.setImageDrawable(GlideUtils.createPlaceholder());
    }

    @Override public String getSlotType() {
        return "toggle";
    }

    @Override public String getTitle() {
        return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
    }

    @Override public Rect adjustRect(Rect rect) {
        // Returns a new Rect with the same bounds rather than the caller's object.
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }
}
