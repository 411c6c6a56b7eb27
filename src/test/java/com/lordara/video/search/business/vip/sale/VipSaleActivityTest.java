package com.lordara.video.search.business.vip.sale;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.coupon.UseCouponActivity;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.business.vip.buy.LoginDialog;
import com.lordara.video.search.business.vip.buy.PayActivity;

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

/** J25: the VIP sale screen, a card on the pay screen, sign-in by QR, then on to the coupon step. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipSaleActivityTest {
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
        screens.destroy();
    }

    @Test
    public void saleTileToPayThenSignInOpensCouponStep() throws Exception {
        VipSaleActivity sale = screens.open(new Intent(RuntimeEnvironment.getApplication(), VipSaleActivity.class));
        ViewGroup tiles = sale.findViewById(R.id.ll_vip_sale_parent);
        assertTrue("sale tiles shown", screens.until(() -> tiles.getChildCount() == 2, 5000));
        assertTrue(tiles.getChildAt(0).hasFocus());
        tiles.getChildAt(0).performClick();
        screens.settle(200);
        Intent pay = screens.startedOf(PayActivity.class);
        assertNotNull(pay);
        assertEquals(1, pay.getIntExtra("VipCardType", 0));

        PayActivity payActivity = screens.open(pay);
        ViewGroup cards = payActivity.findViewById(R.id.card_container_view);
        View loading = payActivity.findViewById(R.id.ll_pay_loading);
        assertTrue("cards shown", screens.until(() -> cards.getChildCount() == 2 && loading.getVisibility() == View.GONE, 5000));
        String shown = Screens.texts(cards);
        assertTrue(shown, shown.contains("￥20.0") && shown.contains("原价：30元"));
        assertFalse("sold-out card can't be chosen", cards.getChildAt(1).isFocusable());

        cards.getChildAt(0).performClick();
        screens.settle(300);
        Dialog login = Screens.dialog();
        assertTrue(login instanceof LoginDialog);
        screens.settle(6000);
        assertNull("signed out: nothing goes on", screens.startedOf(UseCouponActivity.class));

        server.setLoggedIn("u-buyer");
        assertTrue("sign-in replays the card click",
                screens.until(() -> screens.startedOf(UseCouponActivity.class) != null, 8000));
        assertEquals(11, screens.startedOf(UseCouponActivity.class).getIntExtra("CardId", 0));
        screens.settle(700);
        assertFalse(login.isShowing());
    }
}
