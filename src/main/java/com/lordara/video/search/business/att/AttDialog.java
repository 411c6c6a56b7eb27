/*
 * Shows a popup whose single image leads into AttActivity. In onCreate it binds views, registers
 * on the default EventBus and picks a background from the unpacked package. While
 * AttUtil.isAttPeriod() is true it uses the in-progress image and makes it clickable; otherwise it
 * uses the preheat image and makes it not clickable. It records the show time under "AttPopTime".
 * The dialog closes itself when a CallBackEvent with isUpdate arrives. dismiss unregisters from
 * the bus, so the subscription lasts from onCreate until dismiss.
 */
package com.lordara.video.search.business.att;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.video.search.R;
import com.lordara.video.search.data.event.CallBackEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AttDialog extends Dialog {
    @Bind(R.id.iv_att_enter)
    ImageView ivAttEnter;
    private Context context;

    public AttDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_att);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        AttFileLoader attFileLoader = new AttFileLoader();
        Bitmap bgBitmap = null;
        LogUtils.log("AttDialog", "AttUtil.isAttPeriod() = " + AttUtil.isAttPeriod());
        if (AttUtil.isAttPeriod()) {
            // loadImage tries .png and then .jpg; if neither decodes, the bitmap is null and the
            // image view is left without an image.
            bgBitmap = attFileLoader.loadImage("activity_window_ing");
            ivAttEnter.setClickable(true);
        } else {
            bgBitmap = attFileLoader.loadImage("activity_window_preheat");
            ivAttEnter.setClickable(false);
        }
        ivAttEnter.setImageBitmap(bgBitmap);
        // Stored in milliseconds each time the dialog is created, not each time it is clicked.
        SpHelper.getInstance().putLong("AttPopTime", System.currentTimeMillis());
    }

    @OnClick({R.id.iv_att_enter})
    public void onClick() {
        LogUtils.log("AttDialog", "AttDialog click");
        context.startActivity(new Intent(context, AttActivity.class));
        dismiss();
        DplusReportHelper.reportLotteryEnter();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateAppEvent(CallBackEvent event) {
        // Acts only while the dialog is showing, so a hidden dialog is not dismissed a second
        // time.
        if (event.isUpdate && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The dialog unregisters before super.dismiss(), so no further bus events reach a closed
        // dialog.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }
}
