/*
 * Drives card activation from BuySuccessActivity for several vipType values: 4 opens
 * YoukuActiveDialog, 1 opens TencentActivateActivity and 2 opens ActivateInstallActivity. Type 3
 * is tested by showing NanGuaActiveDialog directly. bought builds the purchase intent with card
 * 41, a fixed card serial and a fixed account, and defaults to order SO999, which the backend
 * never marked paid. Tests that expect success first get a paid order id from server.setPaid.
 * enterSmsCode fills in the phone, starts the countdown that sends the code, waits for the
 * countdown text and then types the code the server holds for that phone.
 */
package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.business.vip.tencent.TencentActivateActivity;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.player.ui.ActivateInstallActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Activating a bought card from the purchase screen, per partner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivateCardTest extends AppTest {

    /** The purchase screen as PayDialog opens it after a paid QR (SO999: an order the stand-in never sold). */
    private BuySuccessActivity bought(int vipType) throws Exception {
        // Without an order id, SO999 is used, so activation takes the unpaid failure path.
        return bought(vipType, "SO999");
    }

    /**
     * videoId -1 and an empty video name go with the card; CardSn CDSO1001X is the serial the 奇艺
     * installer test expects to be forwarded.
     */
    private BuySuccessActivity bought(int vipType, String orderId) throws Exception {
        VipCard card = new VipCard();
        card.id = 41;
        card.type = vipType;
        card.name = "月卡";
        Intent intent = app.intent(BuySuccessActivity.class)
                .putExtra("VipCard", card).putExtra("videoId", -1).putExtra("videoName", "")
                .putExtra("CardSn", "CDSO1001X").putExtra("OrderId", orderId).putExtra("PayAccount", "acct");
        BuySuccessActivity a = (BuySuccessActivity) app.open(intent);
        // Settling for 200 ms lets the screen lay out before its activate button is clicked.
        app.settle(200);
        return a;
    }

    /** Types the phone, asks for the SMS code and types the code the phone got. */
    private void enterSmsCode(Dialog active, String phone) throws Exception {
        ((EditText) active.findViewById(R.id.edit_phone)).setText(phone);
        // The click asks for the SMS code; the code is read from server.smsCode only after the
        // 秒倒计时 text shows, which means the countdown has started.
        active.findViewById(R.id.countdown_view).performClick();
        assertTrue(app.until(() -> AppDriver.texts(active.getWindow().getDecorView()).toString().contains("秒倒计时"), 5000));
        ((EditText) active.findViewById(R.id.edit_verification_code)).setText(server.smsCode(phone));
    }

    @Test
    public void youkuPhoneActivationFailsAndRetries() throws Exception {
        app.signIn("u-act");
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(300);
        Dialog active = app.dialog();
        assertTrue(active instanceof YoukuActiveDialog);
        // The first try does not ask for an image code.
        assertEquals(View.GONE, active.findViewById(R.id.img_verification_code).getVisibility());

        enterSmsCode(active, "13800138000"); // the right code, but the order was never paid
        active.findViewById(R.id.bt_activate).performClick();
        assertTrue(app.until(() -> app.dialog() instanceof YoukuFailDialog, 5000));
        String fail = AppDriver.texts(app.dialog().getWindow().getDecorView()).toString();
        // The failure dialog lists the phone number and status code 1.
        assertTrue(fail, fail.contains("充值手机号码：13800138000") && fail.contains("失败状态码：1"));

        // retry: the phone comes back; a second failure makes the next try ask for the image code
        app.dialog().findViewById(R.id.btn_youku_activate).performClick();
        app.settle(300);
        Dialog retry = app.dialog();
        assertTrue(retry instanceof YoukuActiveDialog);
        assertEquals("13800138000", ((EditText) retry.findViewById(R.id.edit_phone)).getText().toString());
        ((EditText) retry.findViewById(R.id.edit_verification_code)).setText("1234");
        retry.findViewById(R.id.bt_activate).performClick();
        assertTrue(app.until(() -> app.dialog() instanceof YoukuFailDialog, 5000));
        app.dialog().findViewById(R.id.btn_youku_activate).performClick();
        app.settle(300);
        assertEquals(View.VISIBLE, app.dialog().findViewById(R.id.img_verification_code).getVisibility());
    }

    @Test
    public void youkuPaidOrderActivatesWithTheSmsCode() throws Exception {
        app.signIn("u-youku");
        // setPaid returns a paid order id for this user, card type and name; it replaces SO999, so
        // activation succeeds.
        bought(4, server.setPaid("u-youku", 4, "酷喵月卡")).findViewById(R.id.btn_vip_activate).performClick();
        app.settle(300);
        Dialog active = app.dialog();
        enterSmsCode(active, "13900139000");
        active.findViewById(R.id.bt_activate).performClick();
        // Success shows up as ActivateSuccessDialog taking over from the active dialog.
        assertTrue(app.until(() -> app.dialog() instanceof ActivateSuccessDialog, 5000));
    }

    /** NanGua's dialog as NanGuaUtil shows it once the NanGua app (a host) is signed in: unpaid fails, paid activates. */
    @Test
    public void nanGuaActivatesOnlyAPaidOrder() throws Exception {
        app.signIn("u-nangua");
        String paid = server.setPaid("u-nangua", 3, "南瓜月卡");
        BuySuccessActivity a = bought(3, paid);
        // Built directly with the unpaid SO999 and its serial; the error view must show 错误码：1
        // within 5 s.
        NanGuaActiveDialog unpaid = new NanGuaActiveDialog(a, "SO999", "CDSO999X", "acct");
        unpaid.show();
        unpaid.findViewById(R.id.bt_activate).performClick();
        assertTrue(app.until(() -> AppDriver.texts(unpaid.findViewById(R.id.view_error)).toString().contains("错误码：1"), 5000));
        unpaid.dismiss();
        // The serial is "CD" + order + "X", the same form as in the unpaid dialog above, where
        // order SO999 gives CDSO999X.
        NanGuaActiveDialog dialog = new NanGuaActiveDialog(a, paid, "CD" + paid + "X", "acct");
        dialog.show();
        dialog.findViewById(R.id.bt_activate).performClick();
        assertTrue(app.until(() -> dialog.findViewById(R.id.iv_activate_success).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * With no sign-in and no code typed, activate keeps the same dialog, shows the code error and
     * sends no activatecard request, so the count stays equal.
     */
    @Test
    public void youkuActivateNeedsCodeFirst() throws Exception {
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(300);
        Dialog active = app.dialog();
        int before = app.count("activatecard");
        active.findViewById(R.id.bt_activate).performClick();
        // A full second of settling gives any request time to show up in the count.
        app.settle(1000);
        assertSame(active, app.dialog());
        assertTrue(AppDriver.texts(active.getWindow().getDecorView()).toString().contains("验证码错误，请重新输入"));
        assertEquals(before, app.count("activatecard"));
    }

    @Test
    public void tencentCardOpensItsActivationWithTheOrder() throws Exception {
        app.signIn("u-act");
        BuySuccessActivity a = bought(1);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(200);
        // The started TencentActivateActivity intent carries the order id, the card name and the
        // pay account from the purchase screen.
        Intent i = app.opened(TencentActivateActivity.class);
        assertNotNull(app.opened.toString(), i);
        assertEquals("SO999", i.getStringExtra("OrderId"));
        assertEquals("月卡", i.getStringExtra("CardName"));
        assertEquals("acct", i.getStringExtra("PayAccount"));
        // the order was never paid: the backend's orders never list it
        TextView result = app.top().findViewById(R.id.tv_active_result);
        // The unpaid order makes the result read 激活失败 within 8 s, with 订单未支付 on screen.
        assertTrue(app.until(() -> "激活失败".contentEquals(result.getText()), 8000));
        assertTrue(app.texts().toString(), app.texts().toString().contains("订单未支付"));
    }

    @Test
    public void tencentPaidOrderActivatesWhenThePhoneSignsIn() throws Exception {
        app.signIn("u-qq");
        String order = server.setPaid("u-qq", 1, "云视听A月卡");
        bought(1, order).findViewById(R.id.btn_vip_activate).performClick();
        app.settle(200);
        TencentActivateActivity t = app.top(TencentActivateActivity.class);
        ImageView qr = t.findViewById(R.id.iv_qr_code);
        // Activation can only begin once the QR image is shown with a drawable.
        assertTrue(app.until(() -> qr.isShown() && qr.getDrawable() != null, 5000));
        app.run(4000); // polled, not yet activated
        // After 4 s of polling, the result layout is still GONE.
        assertEquals(View.GONE, t.findViewById(R.id.lv_active_result).getVisibility());
        assertTrue(server.activateTencent("u-qq", order)); // the phone's QQ sign-in on the code
        // After the server-side activation, polling brings up SkipTencentDialog, and the result
        // text reads 激活成功.
        assertTrue(app.until(() -> app.dialog() instanceof SkipTencentDialog, 8000));
        assertEquals("激活成功", ((TextView) t.findViewById(R.id.tv_active_result)).getText().toString());
    }

    @Test
    public void qiyiWithoutItsAppOpensTheInstaller() throws Exception {
        // vipType 2 with its app not installed starts ActivateInstallActivity; the test expects
        // AppId 6 and the card serial from bought.
        BuySuccessActivity qiyi = bought(2);
        qiyi.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(200);
        Intent i = app.opened(ActivateInstallActivity.class);
        assertNotNull(i);
        assertEquals(6, i.getIntExtra("AppId", 0));
        assertEquals("CDSO1001X", i.getStringExtra("CardSn"));
    }
}
