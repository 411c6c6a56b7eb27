package com.lordara.video.search.business.vip.buy;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.coupon.UseCouponActivity;
import com.lordara.video.search.business.vip.Screens;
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

/** J25/J26 rules: coupons need a signed-in user, a claimed coupon stays claimed, a lost sign-in closes the coupon step. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityTest {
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

    private PayActivity openPay() throws Exception {
        PayActivity pay = screens.open(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("VipCardType", 1).putExtra("videoId", -1).putExtra("videoName", ""));
        View loading = pay.findViewById(R.id.ll_pay_loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        return pay;
    }

    private static View coupon(PayActivity pay, String name) {
        ViewGroup row = pay.findViewById(R.id.pay_coupon_container);
        return find(row, name);
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && Screens.texts(child).contains(text)) {
                return child.getTag() != null ? child : find((ViewGroup) child, text);
            }
        }
        return null;
    }


    /** The first card has the focus on a new pay screen: the first OK buys it (signed out: the sign-in dialog). */
    @Test
    public void firstOkBuysTheFirstCard() throws Exception {
        PayActivity pay = openPay();
        Screens.press(pay, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        screens.settle(300);
        assertTrue(Screens.dialog() instanceof LoginDialog);
    }

    @Test
    public void signedOutCouponAsksSignInAndClaimsNothing() throws Exception {
        PayActivity pay = openPay();
        int claims = Screens.count(server, "getcoupon");
        coupon(pay, "85折券").performClick();
        screens.settle(300);
        assertTrue(Screens.dialog() instanceof LoginDialog);
        screens.settle(2000);
        assertEquals(claims, Screens.count(server, "getcoupon"));
    }

    @Test
    public void claimedCouponShowsClaimedWhenPayOpensAgain() throws Exception {
        screens.signIn(server, "u-again");
        PayActivity pay = openPay();
        View first = coupon(pay, "85折券");
        assertEquals("立即\n领取", ((TextView) first.findViewById(R.id.tv_coupon_status)).getText().toString());
        first.performClick();
        assertTrue(screens.until(() -> first.findViewById(R.id.iv_coupon_status).getVisibility() == View.VISIBLE, 5000));
        screens.destroy();

        PayActivity again = openPay();
        View claimed = coupon(again, "85折券");
        assertEquals("领取\n成功", ((TextView) claimed.findViewById(R.id.tv_coupon_status)).getText().toString());
        int claims = Screens.count(server, "getcoupon");
        claimed.performClick();
        screens.settle(1000);
        assertEquals("a claimed coupon is not claimed again", claims, Screens.count(server, "getcoupon"));
    }

    @Test
    public void couponStepClosesWhenTheSignInIsGone() throws Exception {
        screens.signIn(server, "u-gone");
        server.setLoggedIn(null);
        UseCouponActivity use = screens.open(new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class)
                .putExtra("CardId", 11).putExtra("videoId", -1).putExtra("videoName", ""));
        assertTrue(screens.until(use::isFinishing, 5000));
        assertNull(Session.getVipInfo());
    }
}
