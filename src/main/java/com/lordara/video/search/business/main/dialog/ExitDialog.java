/*
 * Exit confirmation dialog shown over a blurred background. The constructor sets the blur,
 * listener and layout. onCreate then binds the views and, if shared preferences hold a picture
 * URL, loads that picture. Each of the three ways out (exit button, cancel button, back key) sends
 * its own analytics report. Only the exit button notifies the caller's OnExitListener.
 */
package com.lordara.video.search.business.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.zalnotix.ui.base.app.BlurDialog;

public class ExitDialog extends BlurDialog {
    @Bind(R.id.iv_logout_rd_pic)
    ImageView ivRdPic;
    /**
     * May be null; onExitClick checks it before calling.
     */
    private OnExitListener exitListener;

    public ExitDialog(Context context, OnExitListener listener) {
        super(context);
        setBlurRadius(15);
        exitListener = listener;
        setContentView(R.layout.layout_logoutrd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills ivRdPic, which the image load below needs.
        ButterKnife.bind(this);
        String url = SpHelper.getInstance().getString("ExitPic");
        // With no stored URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(url)){
            GlideUtils.getRequestManager(ivRdPic.getContext()).load(url).placeholder(createMaskDrawable()).into(ivRdPic);
        }
    }

    /**
     * Placeholder shown while the picture loads: white at alpha 20 of 255, passed with the
     * application's placeholder bitmap to RoundCornerDrawable.
     */
    private Drawable createMaskDrawable(){
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap());
    }

    @OnClick(R.id.btn_exit)
    public void onExitClick() {
        if (exitListener != null) {
            // The listener runs before the report is sent and the dialog dismisses.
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
        // super handles the back key itself; the report follows it.
        super.onBackPressed();
        DplusReportHelper.reportExitBack();
    }

    public interface OnExitListener {
        void onExit();
    }
}
