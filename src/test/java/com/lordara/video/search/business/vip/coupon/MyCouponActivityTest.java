/*
 * Covers MyCouponActivity in three states. Signed out, it shows the empty view. Signed in with a
 * claimed coupon, clicking the coupon opens PayActivity with card type 1. On return from
 * HistoryActivity after a claim, the list reloads and the empty view goes away. claim sends the
 * same GetCouponReq as the pay flow and waits on a one-element array that the HTTP callback fills.
 */
package com.lordara.video.search.business.vip.coupon;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.data.GetCouponReq;
import com.lordara.video.search.data.GetCouponResp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The user's coupons (personal centre): empty and signed-out states, a general coupon leads to buying. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponActivityTest extends AppTest {

    /** As HistoryPresenter.openCoupon opens it. */
    private MyCouponActivity open() throws Exception {
        MyCouponActivity a = (MyCouponActivity) app.openLoaded(app.intent(MyCouponActivity.class), R.id.loading);
        return a;
    }

    @Test
    public void signedOutShowsNoCoupons() throws Exception {
        MyCouponActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        assertEquals("[暂无优惠券信息]", AppDriver.texts(a.findViewById(R.id.empty)).toString());
    }

    @Test
    public void generalCouponOpensPayForItsType() throws Exception {
        app.signIn("u-mine");
        // The coupon is claimed before the activity opens, so its first load already lists it.
        claim(501);

        MyCouponActivity a = open();
        ViewGroup list = a.findViewById(R.id.coupon_container);
        String shown = AppDriver.texts(list).toString();
        assertTrue(shown, shown.contains("优惠券") && shown.contains("5元券"));
        // Child 1 is taken as the coupon row, and it must already hold focus when the page opens.
        View coupon = list.getChildAt(1);
        assertTrue(coupon.hasFocus());
        coupon.performClick();
        app.settle(100);
        Intent pay = app.opened(PayActivity.class);
        assertNotNull(pay);
        // 0 is only the default used when the extra is missing, so reading 1 shows that the
        // coupon's type was passed on.
        assertEquals(1, pay.getIntExtra("VipCardType", 0));
    }

    @Test
    public void couponsClaimedLaterReplaceTheEmptyStateOnReturn() throws Exception {
        MyCouponActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        // the personal centre covers it; the user signs in and claims a coupon, then comes back
        app.open(app.intent(HistoryActivity.class), 1000);
        app.signIn("u-mine");
        claim(501);
        // Finishing the top activity brings MyCouponActivity back to the front; the wait on the
        // loading view covers the reload that this return must trigger.
        app.top().finish();
        app.settle(300);
        assertTrue(app.until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE, 8000));
        String shown = AppDriver.texts(a.findViewById(R.id.coupon_container)).toString();
        assertTrue(shown, shown.contains("5元券"));
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
    }

    /** Claims the coupon as PayActivity claims it, and waits for the answer. */
    private void claim(int couponId) throws Exception {
        // A one-element array lets the anonymous observer, which can only capture effectively
        // final locals, hand the response back.
        GetCouponResp[] claimed = new GetCouponResp[1];
        new GetCouponReq(couponId).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                claimed[0] = (GetCouponResp) resp;
            }

            @Override
            public void onHttpError(String tag, int code, HttpError error) {
            }
        }, GetCouponResp.class);
        assertTrue(app.until(() -> claimed[0] != null, 5000));
    }
}
