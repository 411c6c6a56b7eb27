package com.lordara.video.search.business.vip.coupon;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.data.GetCouponReq;
import com.lordara.video.search.data.GetCouponResp;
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

/** J26: the user's coupons (personal centre): empty and signed-out states, a general coupon leads to buying. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponActivityTest {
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

    /** As HistoryPresenter.openCoupon opens it. */
    private MyCouponActivity open() throws Exception {
        MyCouponActivity a = screens.open(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        View loading = a.findViewById(R.id.loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        return a;
    }

    @Test
    public void signedOutShowsNoCoupons() throws Exception {
        MyCouponActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        assertEquals("暂无优惠券信息|", Screens.texts(a.findViewById(R.id.empty)));
    }

    @Test
    public void generalCouponOpensPayForItsType() throws Exception {
        screens.signIn(server, "u-mine");
        // claimed as PayActivity claims it
        GetCouponResp[] claimed = new GetCouponResp[1];
        new GetCouponReq(501).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                claimed[0] = (GetCouponResp) resp;
            }

            @Override
            public void onHttpError(String tag, int code, HttpError error) {
            }
        }, GetCouponResp.class);
        assertTrue(screens.until(() -> claimed[0] != null, 5000));

        MyCouponActivity a = open();
        ViewGroup list = a.findViewById(R.id.coupon_container);
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("优惠券") && shown.contains("5元券"));
        View coupon = list.getChildAt(1);
        assertTrue(coupon.hasFocus());
        coupon.performClick();
        screens.settle(100);
        Intent pay = screens.startedOf(PayActivity.class);
        assertNotNull(pay);
        assertEquals(1, pay.getIntExtra("VipCardType", 0));
    }
}
