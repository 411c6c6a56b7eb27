/*
 * Checks coupon handling on PayActivity and UseCouponActivity through the app driver and the
 * server. openPay opens the pay screen for card type 1 with no video, and coupon finds a coupon
 * row by its visible text. Claims are measured as the number of requests containing "getcoupon"
 * that the driver has seen. Tests therefore compare the count before and after a click rather than
 * using fixed values.
 */
package com.lordara.video.search.business.vip.buy;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.coupon.UseCouponActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Coupon rules: coupons need a signed-in user, a claimed coupon stays claimed, a lost sign-in closes the coupon step. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityTest extends AppTest {

    private PayActivity openPay() throws Exception {
        // videoId -1 and an empty name open the screen with no video attached; ll_pay_loading is
        // the loading view handed to openLoaded.
        PayActivity pay = (PayActivity) app.openLoaded(app.intent(PayActivity.class)
                .putExtra("VipCardType", 1).putExtra("videoId", -1).putExtra("videoName", ""), R.id.ll_pay_loading);
        return pay;
    }

    private static View coupon(PayActivity pay, String name) {
        ViewGroup row = pay.findViewById(R.id.pay_coupon_container);
        return find(row, name);
    }

    /**
     * Depth-first: it stops at the first child group whose texts contain the text. It returns that
     * group if it carries a tag, else it searches inside it. A matching group with no tagged
     * descendant yields null without trying later siblings.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && AppDriver.texts(child).toString().contains(text)) {
                return child.getTag() != null ? child : find((ViewGroup) child, text);
            }
        }
        return null;
    }

    /** The first card has the focus on a new pay screen: the first OK buys it (signed out: the sign-in dialog). */
    @Test
    public void firstOkBuysTheFirstCard() throws Exception {
        openPay();
        // DPAD_CENTER is the remote's OK key, and it acts on the card that holds focus when the
        // screen opens.
        app.keys(300, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.dialog() instanceof LoginDialog);
    }

    @Test
    public void signedOutCouponAsksSignInAndClaimsNothing() throws Exception {
        PayActivity pay = openPay();
        // The count is taken before the click because loading the screen may already have issued
        // claims.
        int claims = app.count("getcoupon");
        coupon(pay, "85折券").performClick();
        app.settle(300);
        assertTrue(app.dialog() instanceof LoginDialog);
        // The extra two seconds give any delayed claim request time to reach the count.
        app.settle(2000);
        assertEquals(claims, app.count("getcoupon"));
    }

    @Test
    public void claimedCouponShowsClaimedWhenPayOpensAgain() throws Exception {
        app.signIn("u-again");
        PayActivity pay = openPay();
        View first = coupon(pay, "85折券");
        assertEquals("立即\n领取", ((TextView) first.findViewById(R.id.tv_coupon_status)).getText().toString());
        first.performClick();
        assertTrue(app.until(() -> first.findViewById(R.id.iv_coupon_status).getVisibility() == View.VISIBLE, 5000));
        // Finishing this screen makes the next openPay build a new screen, so the claimed state
        // has to come from a fresh load.
        pay.finish();

        PayActivity again = openPay();
        View claimed = coupon(again, "85折券");
        assertEquals("领取\n成功", ((TextView) claimed.findViewById(R.id.tv_coupon_status)).getText().toString());
        int claims = app.count("getcoupon");
        claimed.performClick();
        app.settle(1000);
        assertEquals("a claimed coupon is not claimed again", claims, app.count("getcoupon"));
    }

    @Test
    public void couponStepClosesWhenTheSignInIsGone() throws Exception {
        app.signIn("u-gone");
        // The app keeps its local sign-in while the server drops it, so the coupon step's request
        // finds no user. The step must then finish and clear the cached VIP info.
        server.setLoggedIn(null);
        UseCouponActivity use = (UseCouponActivity) app.open(app.intent(UseCouponActivity.class)
                .putExtra("CardId", 11).putExtra("videoId", -1).putExtra("videoName", ""));
        assertTrue(app.until(use::isFinishing, 5000));
        assertNull(Session.getVipInfo());
    }
}
