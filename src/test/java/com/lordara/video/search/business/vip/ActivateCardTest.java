package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.business.vip.tencent.TencentActivateActivity;
import com.lordara.video.search.business.vip.tencent.TencentVipActivateActivity;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.player.ui.ActivateInstallActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J28: activating a bought card from the purchase screen, per partner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivateCardTest extends AppTest {

    /** The purchase screen as PayDialog opens it after a paid QR. */
    private BuySuccessActivity bought(int vipType) throws Exception {
        VipCard card = new VipCard();
        card.id = 41;
        card.type = vipType;
        card.name = "月卡";
        Intent intent = app.intent(BuySuccessActivity.class)
                .putExtra("VipCard", card).putExtra("videoId", -1).putExtra("videoName", "")
                .putExtra("CardSn", "CDSO1001X").putExtra("OrderId", "SO1001").putExtra("PayAccount", "acct");
        BuySuccessActivity a = (BuySuccessActivity) app.open(intent);
        app.settle(200);
        return a;
    }

    @Test
    public void youkuPhoneActivationFailsAndRetries() throws Exception {
        app.signIn("u-act");
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(300);
        Dialog active = app.dialog();
        assertTrue(active instanceof YoukuActiveDialog);
        assertEquals(View.GONE, active.findViewById(R.id.img_verification_code).getVisibility());

        ((EditText) active.findViewById(R.id.edit_phone)).setText("13800138000");
        active.findViewById(R.id.countdown_view).performClick();
        app.until(() -> AppDriver.texts(active.getWindow().getDecorView()).toString().contains("验证码获取失败"), 5000);
        assertTrue(AppDriver.texts(active.getWindow().getDecorView()).toString().contains("验证码获取失败，请重新获取[1]"));
        assertTrue("may ask again", active.findViewById(R.id.countdown_view).isEnabled());

        ((EditText) active.findViewById(R.id.edit_verification_code)).setText("1234");
        active.findViewById(R.id.bt_activate).performClick();
        assertTrue(app.until(() -> app.dialog() instanceof YoukuFailDialog, 5000));
        String fail = AppDriver.texts(app.dialog().getWindow().getDecorView()).toString();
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
    public void youkuActivateNeedsCodeFirst() throws Exception {
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(300);
        Dialog active = app.dialog();
        int before = app.count("activatecard");
        active.findViewById(R.id.bt_activate).performClick();
        app.settle(1000);
        assertSame(active, app.dialog());
        assertTrue(AppDriver.texts(active.getWindow().getDecorView()).toString().contains("验证码错误，请重新输入"));
        assertEquals(before, app.count("activatecard"));
    }

    @Test
    public void tencentCardOpensItsActivationWithTheOrder() throws Exception {
        BuySuccessActivity a = bought(1);
        a.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(200);
        Intent i = app.opened(TencentActivateActivity.class);
        if (i == null) {
            i = app.opened(TencentVipActivateActivity.class);
        }
        assertNotNull(app.opened.toString(), i);
        assertEquals("SO1001", i.getStringExtra("OrderId"));
        assertEquals("月卡", i.getStringExtra("CardName"));
        assertEquals("acct", i.getStringExtra("PayAccount"));
    }

    @Test
    public void qiyiWithoutItsAppOpensTheInstaller() throws Exception {
        BuySuccessActivity qiyi = bought(2);
        qiyi.findViewById(R.id.btn_vip_activate).performClick();
        app.settle(200);
        Intent i = app.opened(ActivateInstallActivity.class);
        assertNotNull(i);
        assertEquals(6, i.getIntExtra("AppId", 0));
        assertEquals("CDSO1001X", i.getStringExtra("CardSn"));
    }
}
