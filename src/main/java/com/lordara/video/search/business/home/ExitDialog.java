/*
 * A dialog offering an exit button that runs the caller's ExitCallback and a cancel button that
 * only closes it, with each choice and the back press reported through DplusReportHelper. The
 * constructor sets the margins and the content view, so onCreate can bind views immediately.
 * onCreate then loads an optional picture whose URL is read from SpHelper under "ExitPic".
 */
package com.lordara.video.search.business.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

public class ExitDialog extends com.lordara.ui.widget.BaseDialog {
    private ExitCallback exitListener;

    @Bind(R.id.iv_logout_rd_pic)
    ImageView ivRdPic;

    public ExitDialog(Context context, ExitCallback listener) {
        super(context);
        setHorizontalMargin(15);
        setVerticalMargin(4);
        exitListener = listener;
        setContentView(R.layout.layout_logoutrd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //加载图片
        String url = SpHelper.getInstance().getString("ExitPic");
        // With no stored URL the image keeps what the layout gives it; otherwise Glide shows
        // logout_rd_def until the picture loads.
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.getRequestManager(ivRdPic.getContext()).load(url).placeholder(R.drawable.logout_rd_def).into(ivRdPic);
        }

    }

    @OnClick(R.id.btn_exit)
    public void onExitClick() {
        // The callback is optional; with null the dialog still reports and closes.
        if (exitListener != null) {
            exitListener.onExit();
        }
        DplusReportHelper.reportExitGiveUp();
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        DplusReportHelper.reportExitKeepWatching();
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DplusReportHelper.reportExitBack();
    }

    public interface ExitCallback {
        void onExit();
    }
}
