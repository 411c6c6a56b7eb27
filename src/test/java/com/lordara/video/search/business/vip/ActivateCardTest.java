package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.business.vip.tencent.TencentActivateActivity;
import com.lordara.video.search.business.vip.tencent.TencentVipActivateActivity;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.player.ui.ActivateInstallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/** J28: activating a bought card from the purchase screen, per partner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivateCardTest {
    private static BackendServer server;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    @After
    public void tearDown() {
        server.setLoggedIn(null);
        Session.setVipInfo((VipInfoResp) null);
        screens.destroy();
    }

    /** The purchase screen as PayDialog opens it after a paid QR. */
    private BuySuccessActivity bought(int vipType) throws Exception {
        VipCard card = new VipCard();
        card.id = 41;
        card.type = vipType;
        card.name = "月卡";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySuccessActivity.class)
                .putExtra("VipCard", card).putExtra("videoId", -1).putExtra("videoName", "")
                .putExtra("CardSn", "CDSO1001X").putExtra("OrderId", "SO1001").putExtra("PayAccount", "acct");
        BuySuccessActivity a = screens.open(intent);
        screens.settle(200);
        return a;
    }

    @Test
    public void youkuPhoneActivationFailsAndRetries() throws Exception {
        screens.signIn(server, "u-act");
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        screens.settle(300);
        Dialog active = Screens.dialog();
        assertTrue(active instanceof YoukuActiveDialog);
        assertEquals(View.GONE, active.findViewById(R.id.img_verification_code).getVisibility());

        ((EditText) active.findViewById(R.id.edit_phone)).setText("13800138000");
        active.findViewById(R.id.countdown_view).performClick();
        screens.until(() -> Screens.texts(active.getWindow().getDecorView()).contains("验证码获取失败"), 5000);
        assertTrue(Screens.texts(active.getWindow().getDecorView()).contains("验证码获取失败，请重新获取[1]"));
        assertTrue("may ask again", active.findViewById(R.id.countdown_view).isEnabled());

        ((EditText) active.findViewById(R.id.edit_verification_code)).setText("1234");
        active.findViewById(R.id.bt_activate).performClick();
        assertTrue(screens.until(() -> Screens.dialog() instanceof YoukuFailDialog, 5000));
        String fail = Screens.texts(Screens.dialog().getWindow().getDecorView());
        assertTrue(fail, fail.contains("充值手机号码：13800138000") && fail.contains("失败状态码：1"));

        // retry: the phone comes back; a second failure makes the next try ask for the image code
        Screens.dialog().findViewById(R.id.btn_youku_activate).performClick();
        screens.settle(300);
        Dialog retry = Screens.dialog();
        assertTrue(retry instanceof YoukuActiveDialog);
        assertEquals("13800138000", ((EditText) retry.findViewById(R.id.edit_phone)).getText().toString());
        ((EditText) retry.findViewById(R.id.edit_verification_code)).setText("1234");
        retry.findViewById(R.id.bt_activate).performClick();
        assertTrue(screens.until(() -> Screens.dialog() instanceof YoukuFailDialog, 5000));
        Screens.dialog().findViewById(R.id.btn_youku_activate).performClick();
        screens.settle(300);
        assertEquals(View.VISIBLE, Screens.dialog().findViewById(R.id.img_verification_code).getVisibility());
    }

    @Test
    public void youkuActivateNeedsCodeFirst() throws Exception {
        BuySuccessActivity a = bought(4);
        a.findViewById(R.id.btn_vip_activate).performClick();
        screens.settle(300);
        Dialog active = Screens.dialog();
        int before = Screens.count(server, "activatecard");
        active.findViewById(R.id.bt_activate).performClick();
        screens.settle(1000);
        assertSame(active, Screens.dialog());
        assertTrue(Screens.texts(active.getWindow().getDecorView()).contains("验证码错误，请重新输入"));
        assertEquals(before, Screens.count(server, "activatecard"));
    }

    @Test
    public void tencentCardOpensItsActivationWithTheOrder() throws Exception {
        BuySuccessActivity a = bought(1);
        a.findViewById(R.id.btn_vip_activate).performClick();
        screens.settle(200);
        Intent i = screens.startedOf(TencentActivateActivity.class);
        if (i == null) {
            i = screens.startedOf(TencentVipActivateActivity.class);
        }
        assertNotNull(screens.started.toString(), i);
        assertEquals("SO1001", i.getStringExtra("OrderId"));
        assertEquals("月卡", i.getStringExtra("CardName"));
        assertEquals("acct", i.getStringExtra("PayAccount"));
    }

    @Test
    public void qiyiAndNanGuaWithoutTheirAppOpenTheInstaller() throws Exception {
        BuySuccessActivity qiyi = bought(2);
        qiyi.findViewById(R.id.btn_vip_activate).performClick();
        screens.settle(200);
        Intent i = screens.startedOf(ActivateInstallActivity.class);
        assertNotNull(i);
        assertEquals(6, i.getIntExtra("AppId", 0));
        assertEquals("CDSO1001X", i.getStringExtra("CardSn"));

        screens.started.clear();
        BuySuccessActivity nangua = bought(3);
        nangua.findViewById(R.id.btn_vip_activate).performClick();
        screens.settle(200);
        i = screens.startedOf(ActivateInstallActivity.class);
        assertNotNull(i);
        assertEquals(21, i.getIntExtra("AppId", 0));
    }
}
