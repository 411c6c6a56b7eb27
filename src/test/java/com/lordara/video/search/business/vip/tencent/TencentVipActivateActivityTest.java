/*
 * Opens TencentVipActivateActivity with a card name, an order id and a pay account, then plays the
 * hosted page's part by calling the WebBridge registered as "JavaScriptInterface". bridge first
 * checks that HTML was loaded into the web view, then returns the interface. Tests read the order
 * and account it exposes and report a status through it. Status 0 yields the success text and
 * later SkipTencentDialog; status 7 with a reason yields the failure text, the reason note and no
 * dialog.
 */
package com.lordara.video.search.business.vip.tencent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.vip.SkipTencentDialog;
import com.lordara.video.search.utils.WebBridge;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Tencent activation page that hosts the partner's QR page in a web view; the page (a
 * host: it runs no script here) reports through the app's JavaScript bridge, called as it would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TencentVipActivateActivityTest extends AppTest {

    /** The page as TencentUtil.buildActivateIntent opens it (the activation switch on). */
    private TencentVipActivateActivity open() throws Exception {
        Intent intent = app.intent(TencentVipActivateActivity.class)
                .putExtra("CardName", "云视听A月卡").putExtra("OrderId", "SO2001").putExtra("PayAccount", "wx-1");
        return (TencentVipActivateActivity) app.open(intent);
    }

    private static WebBridge bridge(TencentVipActivateActivity a) {
        WebView web = a.findViewById(R.id.wv_qr_code);
        // getLastLoadDataWithBaseURL stays null until the activity loads the page, so this
        // assertion guards the bridge lookup that follows.
        assertNotNull("QR page loaded", shadowOf(web).getLastLoadDataWithBaseURL());
        return (WebBridge) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
    }

    @Test
    public void pageReportsSuccessThenSkipDialog() throws Exception {
        TencentVipActivateActivity a = open();
        assertEquals("云视听A月卡激活", ((TextView) a.findViewById(R.id.tv_vip_card_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_receive_hint).getVisibility());
        WebBridge page = bridge(a);
        // The bridge hands the page the order id and account that the intent carried.
        assertEquals("SO2001", page.getOrderId());
        assertEquals("wx-1", page.getWxOpenId());

        page.changeStatus(0, "");
        app.settle(200);
        assertEquals("激活成功", ((TextView) a.findViewById(R.id.tv_active_status)).getText().toString());
        // The dialog comes only after a delay; the 200 and 1200 ms waits together cover it.
        app.settle(1200);
        assertTrue(app.dialog() instanceof SkipTencentDialog);
    }

    @Test
    public void pageReportsFailureWithReason() throws Exception {
        TencentVipActivateActivity a = open();
        bridge(a).changeStatus(7, "激活码已使用");
        app.settle(200);
        assertEquals("激活失败", ((TextView) a.findViewById(R.id.tv_active_status)).getText().toString());
        assertEquals("失败原因：激活码已使用", ((TextView) a.findViewById(R.id.tv_active_error_note)).getText().toString());
        // This wait is longer than the one used on success, so a missing dialog shows that none
        // follows a failure.
        app.settle(1500);
        assertNull(app.dialog());
    }
}
