package com.lordara.video.search.business.coupon;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.business.vip.buy.PayDialog;
import com.lordara.video.search.business.vip.coupon.MyCouponActivity;
import com.lordara.video.search.data.VipInfoResp;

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

/** J26: claim a coupon, use it on a card, pay by QR, see the purchase; the user's coupon list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UseCouponActivityTest {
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

    @Test
    public void couponOffCardThenPaidQrOpensPurchase() throws Exception {
        screens.signIn(server, "u-coupon");
        Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("VipCardType", 1).putExtra("videoId", -1).putExtra("videoName", "");
        PayActivity pay = screens.open(payIntent);
        ViewGroup cards = pay.findViewById(R.id.card_container_view);
        View loading = pay.findViewById(R.id.ll_pay_loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        // the 5-yuan coupon tile: claim it
        ViewGroup coupons = pay.findViewById(R.id.pay_coupon_container);
        View first = find(coupons, "5元券");
        assertNotNull(Screens.texts(coupons), first);
        first.performClick();
        assertTrue("claimed", screens.until(() -> first.findViewById(R.id.iv_coupon_status).getVisibility() == View.VISIBLE, 5000));

        cards.getChildAt(0).performClick();
        screens.settle(200);
        Intent use = screens.startedOf(UseCouponActivity.class);
        assertNotNull(use);
        UseCouponActivity useCoupon = screens.open(use);
        ViewGroup rows = useCoupon.findViewById(R.id.container);
        assertTrue(screens.until(() -> rows.getChildCount() == 2, 5000));
        TextView payMoney = useCoupon.findViewById(R.id.pay_money);
        assertEquals("￥19.90", payMoney.getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals("￥14.90", payMoney.getText().toString());

        int checks = Screens.count(server, "qrcheck");
        useCoupon.findViewById(R.id.btn_pay).performClick();
        screens.settle(300);
        Dialog dialog = Screens.dialog();
        assertTrue(dialog instanceof PayDialog);
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()), Screens.texts(dialog.getWindow().getDecorView()).contains("实付金额：14.90元"));
        screens.settle(6000);
        assertNull("unpaid: the QR stays", screens.startedOf(BuySuccessActivity.class));
        assertTrue("polls the pay QR", Screens.count(server, "qrcheck") > checks);

        server.setPaid("u-coupon", 1, "云视听A月卡");
        assertTrue(screens.until(() -> screens.startedOf(BuySuccessActivity.class) != null, 8000));
        BuySuccessActivity done = screens.open(screens.startedOf(BuySuccessActivity.class));
        String shown = Screens.texts(done.getWindow().getDecorView());
        assertTrue(shown, shown.contains("激活码：CDS******") );
        screens.settle(300);
        assertTrue("paid: the coupon step closes", useCoupon.isFinishing());
        assertTrue("paid: the pay screen closes", pay.isFinishing());

        MyCouponActivity mine = screens.open(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        ViewGroup list = mine.findViewById(R.id.coupon_container);
        View listLoading = mine.findViewById(R.id.loading);
        assertTrue(screens.until(() -> listLoading.getVisibility() == View.GONE, 10000));
        assertEquals(Screens.texts(mine.getWindow().getDecorView()), View.VISIBLE, list.getVisibility());
        assertTrue(Screens.texts(list), Screens.texts(list).contains("5元券"));
    }

    static View find(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof ViewGroup && Screens.texts(child).contains(text)) {
                return child.getTag() != null ? child : find((ViewGroup) child, text);
            }
        }
        return null;
    }
}
